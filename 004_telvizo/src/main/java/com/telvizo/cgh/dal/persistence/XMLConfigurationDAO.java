/*
 * Reads and writes the application's XML data configuration with JDOM, converting between the XML
 * tree and entity objects: designs, microarrays, experiments, filters, reports, gene lists,
 * tracks, genotype references, workflows, experiment queries and probe id lists. Callers exchange
 * these as a HashMap keyed by section name. getValue picks the source file from the job id, parses
 * it through XMLHelper and hands each top-level section to a read method; workflow imports instead
 * build per-workflow maps through createEntitiesForRunWorkflow or
 * createEntitiesForAnalysisWorkflow. setValue goes the other way: createDocument asks one create
 * method per section for an element, then the tree is written over the main file with a backup, or
 * to an export file named in the parameter map. Readers and writers are paired so a saved file
 * reads back into the same objects; for example, identifiers lose the _expanded suffix on write
 * and regain it on read when probe expansion is on.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.annotations.NotForCytoReports;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.CGHConditionType;
import com.telvizo.cgh.dal.entity.CGHExperimentQueries;
import com.telvizo.cgh.dal.entity.CGHQueryCondition;
import com.telvizo.cgh.dal.entity.CghExperimentQuery;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.CytoReports;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoGroup;
import com.telvizo.dna.workflow.entity.Input;
import com.telvizo.dna.workflow.entity.Report;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * @exclude
 */
public class XMLConfigurationDAO extends ConfigurationDAO 
{

    private static final Logger logger = Logger.getLogger(XMLConfigurationDAO.class.getName());
    /**
     * Workspace singleton captured when the object is built. getValue reads the workflow mode from
     * it, and createTracksNode takes the tracks to save from it rather than from the data map
     * handed to setValue.
     */
    private WorkSpace ws = WorkSpace.getInstance();
    /**
     * Character encoding used for the output writer in every setValue branch; only the main
     * configuration save also declares it in the XML format settings.
     */
    private static final String ENCODING = CGHUtil.getProperty("defaultEncoding");
    /**
     * Path of the main data configuration file. It is recomputed from the CGHDataDirectory
     * property whenever getValue loads the CGH job, setValue saves it or getElement searches it,
     * so a changed data directory takes effect on the next such call.
     */
    String appConfigFileName = CGHUtil.getProperty("CGHDataDirectory") + CGHConstants.CGH_DATACONFIG_FILENAME;
    
    /**
     * Overload that ignores id and entityType and delegates to the three-argument getValue, so its
     * result depends only on key, jobId and param.
     */
    public Object getValue(String key, String jobId, Object param, int id, int entityType) throws CGHException 
    {
        return getValue(key, jobId, param);
    }
    
    /**
     * Loads configuration data for a job id and returns it as a HashMap of sections, or null when
     * the root is missing or fails a check. CGH reads the main data file, CGH_IMPORT and
     * WORKFLOW_IMPORT read the file named under CGH_IMPORT_DATA_FILENAME in param, and any other
     * id raises CGHException 101. The key argument is not used.
     */
    public Object getValue(String key, String jobId, Object param) throws CGHException 
    {
        logger.debug(CGHUtil.getDebugMsg(1130, "getValue"));
        HashMap appDataMap = new HashMap();
        Element root = null;
        MicroArrays microArrays = null;
        String dataConfigFileName = "";
        // Set only when the file name came from param. It is handed to the section readers, most
        // of which then skip the stored entitytype attribute and leave entity type 0.
        boolean fromImport = false;
        // CGH reloads the path from properties into the shared field so the read uses the current
        // data directory.
        if(jobId.equals("CGH"))
        {
            appConfigFileName = CGHUtil.getProperty("CGHDataDirectory") + CGHConstants.CGH_DATACONFIG_FILENAME;
            dataConfigFileName = appConfigFileName;
        }
        else if(jobId.equals("CGH_IMPORT"))
        {
            try
            {
                // A null param raises NullPointerException and a param that is not a HashMap
                // raises ClassCastException. Both are only logged, and because the throw happens
                // before the next line, fromImport stays false and the file name keeps its initial
                // value.
                dataConfigFileName = (String)((HashMap)param).get("CGH_IMPORT_DATA_FILENAME");
                fromImport = true;
            }
            catch(NullPointerException npe)
            {
                logger.error("Unable to determine input file name, auxillary parameters null");
            }
            catch(ClassCastException cce)
            {
                logger.error("Unable to determine input file name...\n" + cce.getMessage());
            }
        }
        // Same file-name extraction as CGH_IMPORT. This is a separate if rather than part of the
        // else-if chain, but the three job ids are distinct strings, so at most one of these
        // branches runs.
        if(jobId.equals("WORKFLOW_IMPORT"))
        {
            try
            {
                dataConfigFileName = (String)((HashMap)param).get("CGH_IMPORT_DATA_FILENAME");
                fromImport = true;
            }
            catch(NullPointerException npe)
            {
                logger.error("Unable to determine input file name, auxillary parameters null");
            }
            catch(ClassCastException cce)
            {
                logger.error("Unable to determine input file name...\n" + cce.getMessage());
            }
        }
        // All three accepted job ids share this one parse; the branches below only interpret the
        // resulting root.
        root = XMLHelper.getRootElement(dataConfigFileName);
        // Everything except CGH and CGH_IMPORT lands here: WORKFLOW_IMPORT builds workflow
        // entities, and any other id is rejected with CGHException 101.
        if(!(jobId.equals("CGH") || jobId.equals("CGH_IMPORT")))
        {
            if(jobId.equals("WORKFLOW_IMPORT"))
            {
                if(root == null)
                {
                    return null;
                }
                else
                {
                    // A workflow file must have an Application root, compared without case, which
                    // is the root setValue writes for WORKFLOW_EXPORT. A null root or any other
                    // root name yields null.
                    if(!root.getName().equalsIgnoreCase("Application"))
                    {
                        return null;
                    }
                }
                
                // The workflow mode comes from workspace key 30404 and defaults to Analysis
                // Method. It selects which of two element layouts the import expects.
                String wfMode = "Analysis Method";
                Object modeObj = ws.get(30404);
                if(modeObj !=null)
                {
                    wfMode = (String)modeObj;
                }
                // Any mode other than Analysis Method reads Workflows/Workflow elements,
                // converting each through createEntitiesForRunWorkflow. For example, a workflow
                // named QC1 becomes the wfMap entry QC1, holding WF_ATTRIBUTEMAP plus whatever
                // lists that method adds.
                if(!wfMode.equalsIgnoreCase("Analysis Method"))
                {
                    Element workflows = root.getChild("Workflows");
                    if(workflows != null)
                    {
                        List worfklowList = workflows.getChildren("Workflow");
                        
                        if(worfklowList != null && worfklowList.size() > 0)
                        {
                            // Both maps are created only when at least one Workflow child exists.
                            // A file without workflows therefore returns an empty appDataMap with
                            // no Workflows key.
                            appDataMap = new HashMap();
                            HashMap wfMap = new HashMap();
                            
                            // Null list entries are skipped rather than failing the import.
                            for(int k =0; k < worfklowList.size() ; k++)
                            {
                                Element workflow = (Element) worfklowList.get(k);
                                if(workflow != null)
                                {
                                    HashMap singleWFMap = new HashMap();
                                    HashMap attributeMap = new HashMap();
                                    String name = workflow.getAttributeValue("name");
                                    // A single workflow without a name aborts the whole import
                                    // with null, discarding workflows already converted in earlier
                                    // iterations.
                                    if(name == null)
                                    {
                                        logger.error("Workflow XML contains invalide Workflow Tag.(name attribute not present");
                                        return null;
                                    }
                                    attributeMap.put("name", name);
                                    
                                    // type, expName and password are optional and copied only when
                                    // present; createEntitiesForAnalysisWorkflow collects the same
                                    // set for analysis methods.
                                    String type = workflow.getAttributeValue("type");
                                    if(type != null)
                                    {
                                        attributeMap.put("type", type);
                                    }
                                    
                                    String expNameFormat = workflow.getAttributeValue("expName");
                                    if(expNameFormat != null)
                                    {
                                        attributeMap.put("expName", expNameFormat);
                                    }
    
                                    String pwd = workflow.getAttributeValue("password");
                                    if(pwd != null)
                                    {
                                        attributeMap.put("password", pwd);
                                    }
                                    // The attribute map is stored before conversion so that
                                    // createEntitiesForRunWorkflow adds its lists to the same
                                    // per-workflow map.
                                    singleWFMap.put("WF_ATTRIBUTEMAP",attributeMap);
                                    if(!createEntitiesForRunWorkflow(workflow, singleWFMap, fromImport))
                                    {
                                        return null;
                                    }
                                    // Keyed by name in a HashMap, so a later workflow with the
                                    // same name replaces an earlier one.
                                    wfMap.put(name, singleWFMap);
                                }
                            }
                            // Only the Workflows key is filled on a workflow import; none of the
                            // data sections read for CGH jobs are present.
                            appDataMap.put("Workflows", wfMap);
                        }
                    }
                }
                else
                {
                    // Analysis Method mode reads AnalysisMethods/AnalysisMethod elements. Here
                    // createEntitiesForAnalysisWorkflow builds the attribute map itself, and the
                    // name is read back from that map to key the result.
                    Element workflows = root.getChild("AnalysisMethods");
                    if(workflows != null)
                    {
                        List worfklowList = workflows.getChildren("AnalysisMethod");
                        
                        if(worfklowList != null && worfklowList.size() > 0)
                        {
                            appDataMap = new HashMap();
                            HashMap wfMap = new HashMap();
                            
                            for(int k =0; k < worfklowList.size() ; k++)
                            {
                                Element workflow = (Element) worfklowList.get(k);
                                if(workflow != null)
                                {
                                    HashMap singleWFMap = new HashMap();
                                    // A false return happens only when the element lacks a name
                                    // attribute. It abandons the whole import with null.
                                    if(!createEntitiesForAnalysisWorkflow(workflow, singleWFMap, fromImport))
                                    {
                                        return null;
                                    }
                                    Object object = singleWFMap.get("WF_ATTRIBUTEMAP");
                                    // The attribute map is present after every true return, so
                                    // this check only guards the cast and lookup.
                                    if(object != null)
                                    {
                                        String name = (String)((HashMap)object).get("name");
                                        wfMap.put(name, singleWFMap);
                                    }
                                }
                            }
                            appDataMap.put("Workflows", wfMap);
                        }
                    }
                }                  
            }
            else
            {
                logger.warn(CGHUtil.getDebugMsg(1010, "Unknown parameter: " + jobId));
                throw new CGHException(101);
            }
        }
        else
        {
            // For CGH and CGH_IMPORT a null root yields null rather than an empty configuration;
            // only a root lacking a Data child gets the empty defaults.
            if(root == null)
            {
                return null;
            }
     
            Element data = root.getChild("Data");

            // Without a Data section, the map starts from createEmptyConfigurationData and
            // microArrays stays null for the experiment readers. Otherwise readDataNode puts
            // Designs and MicroArrays into the map and returns the arrays so experiments can
            // resolve their array references.
            if (data == null)
            {
                appDataMap = createEmptyConfigurationData();
            }
            else
            {
                microArrays = readDataNode(data, appDataMap, fromImport);
            }
            // Classic and TE experiments are read separately and merged into one Experiments
            // object carrying both lists. The TE set is also stored on its own under TEExperiment,
            // replacing any entries left by the empty defaults.
            Experiments cghExperiments = readExperiments(root, microArrays, jobId, fromImport);
            Experiments teExperiments = readTEExperiments(root, microArrays, jobId, fromImport);
            Experiments experiments = new Experiments();
            experiments.setCGHExperimentList(cghExperiments.getExperimentList());
            experiments.setTEExperimentList(teExperiments.getExperimentList());
            appDataMap.put("Experiments", experiments);
            appDataMap.put("TEExperiment", teExperiments);
           
            // The active list depends on the application mode: target enrichment uses the TE
            // experiments, otherwise the CGH ones, so callers reading getExperimentList see only
            // one kind.
            if(CGHUtil.isTargetEnrichment())
            {
                experiments.setExperimentList(experiments.getTEExperimentList());
            }
            else
            {
                experiments.setExperimentList(experiments.getCGHExperimentList());
            }

            // Each of these section readers, and readProbeIdLists below, works on the root alone
            // and returns an empty collection when its element is absent.
            appDataMap.put("Filters", readFilters(root, fromImport));
            appDataMap.put("CytoReports", readCytoReports(root));
            appDataMap.put("GeneLists", readGeneLists(root, fromImport));
            appDataMap.put("Tracks", readTracks(root, fromImport));
            appDataMap.put("GenotypeReferences", readGenotypeReferences(root, fromImport));
            appDataMap.put("Workflows", readWorkflows(root));
            // Experiment queries are read only with second-level caching, mirroring
            // createDocument, which writes them under the same condition. The object stored is the
            // shared CGHExperimentQueries singleton.
            if (AbstractPersistenceType.getInstance().useSecondLevelCaching())
            {
                appDataMap.put("ExperimentQueries", readExperiemntQueries(root));
            }
            appDataMap.put("ProbeIdLists", readProbeIdLists(root, fromImport));
        }
        logger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
        return appDataMap;
    }
    
    /**
     * Fills singleWFMap for one analysis method element: WF_ATTRIBUTEMAP with the name and any
     * type, expName and password attributes; ALGOLIST and ALGOGROUPLIST from the Algorithms child;
     * and FILTERIDLIST from the Filters child. It returns false and adds nothing when the name
     * attribute is missing. Otherwise it returns true, and absent children just leave their keys
     * out.
     */
    public boolean createEntitiesForAnalysisWorkflow(Element workflow, HashMap<String, Object> singleWFMap, boolean fromImport)
    {
        HashMap attributeMap = new HashMap();
        String name = workflow.getAttributeValue("name");
        if(name != null)
        {
            attributeMap.put("name", name);
            
            String type = workflow.getAttributeValue("type");
            if(type != null)
            {
                attributeMap.put("type", type);
            }
            
            String expNameFormat = workflow.getAttributeValue("expName");
            if(expNameFormat != null)
            {
                attributeMap.put("expName", expNameFormat);
            }

            String pwd = workflow.getAttributeValue("password");
            if(pwd != null)
            {
                attributeMap.put("password", pwd);
            }
            singleWFMap.put("WF_ATTRIBUTEMAP",attributeMap);
            
            // An absent Algorithms child leaves both algorithm keys out; an Algorithms child with
            // no matching children does the same for each empty list.
            Element algorithms = workflow.getChild("Algorithms");        
            if(algorithms != null)
            {
            List algList = algorithms.getChildren("Algo");
            if(algList != null && algList.size() > 0)
            {
                    ArrayList algEntities = new ArrayList();
                    for(int k = 0; k < algList.size(); k++)
                    {
                        Element alg =  (Element) algList.get(k);
                        if(alg != null)
                        {
                            Algo algoEntity = new Algo(alg);
                            algEntities.add(algoEntity);
                        }
                    }
                    singleWFMap.put("ALGOLIST", algEntities);
                }
                
                // Groups are collected into their own list under ALGOGROUPLIST, whether or not any
                // plain Algo children were present.
                List algoGroupList = algorithms.getChildren("AlgoGroup");
                if(algoGroupList != null && algoGroupList.size() > 0)
                {
                    AlgoGroup agEntity = null;
                    ArrayList algoGrpEntities = new ArrayList();
                    for(int k = 0; k < algoGroupList.size(); k++)
                    {
                        Element ag =  (Element) algoGroupList.get(k);
                        agEntity = new AlgoGroup(ag);
                        algoGrpEntities.add(agEntity);
                    }
                    singleWFMap.put("ALGOGROUPLIST", algoGrpEntities);
                }
            }
            
            Element filters = workflow.getChild("Filters");
            if(filters != null)
            {
                // Each Filter child goes through readFilter, the same parser used for the
                // application's own filter list. fromImport is passed on, so imports drop stored
                // entity types.
                List filterList = filters.getChildren("Filter");
                if(filterList != null && filterList.size() > 0)
                {
                    Filter filter = null;
                    Filters filterIdList = new Filters();
                    
                    for(Iterator iterator = filters.getChildren("Filter").iterator();iterator.hasNext();)
                    {
                        Element element = (Element)iterator.next();
                        filter = readFilter(element,fromImport);
                        if(filter!=null)
                            filterIdList.addFilter(filter);
                    }
                    singleWFMap.put("FILTERIDLIST", filterIdList);
                }
            }
            return true;
        }
        logger.error("Workflow XML contains invalide AnalysisMethod Tag.(name attribute not present");
        return false;
    }
    
    /**
     * Fills singleWFMap for one run workflow: INPUT_LIST from Data/Input, an Analysis Method
     * sub-map built by createEntitiesForAnalysisWorkflow, FILTERIDLIST_RUN_WORKFLOW in RDBMS mode,
     * and REPORTLIST from Reports/Report. A Data child is required; without it the method logs and
     * returns false before touching the map.
     */
    public boolean createEntitiesForRunWorkflow(Element workflow, HashMap<String, Object> singleWFMap, boolean fromImport)
    {
        Element data = workflow.getChild("Data");
        if(data != null)
        {
            // Each Input child is converted with the Input constructor in document order; a Data
            // element without Input children adds no INPUT_LIST.
            List inputEleList = data.getChildren("Input");
            if(inputEleList != null && inputEleList.size() > 0)
            {
                List inputList = new ArrayList();
                for(Iterator iterator = inputEleList.iterator();iterator.hasNext();)
                {
                    Element element = (Element)iterator.next();
                    Input inputEle = new Input(element);
                    inputList.add(inputEle);
                }
                singleWFMap.put("INPUT_LIST", inputList);
            }
            
            Element analysisElement = workflow.getChild("AnalysisMethod");
            if(analysisElement != null)
            {
                HashMap analysisWFMap = new HashMap();
                // The nested analysis method is always parsed as an import, with fromImport true
                // whatever the caller passed, so its filters drop stored entity types. A nested
                // method without a name fails the whole workflow.
                boolean status = createEntitiesForAnalysisWorkflow(analysisElement, analysisWFMap,true);
                if(!status)
                {
                    return false;
                }
                // Stored under the key Analysis Method, the same text as the default workflow
                // mode.
                singleWFMap.put("Analysis Method", analysisWFMap);
            }
            // Metric-set filters are resolved only when persistence is RDBMS; in other modes the
            // Filters child of a run workflow is not read.
            if (AbstractPersistenceType.getInstance().isRDBMS())
            {
                Element filters = workflow.getChild("Filters");
                HashMap map = new HashMap();
                if(filters != null)
                {
                    Element metricSetElement = filters.getChild("MetricSet");
                    if(metricSetElement != null)
                    {
                        // The MetricSet element is passed to createMetricSetForWorkflow through
                        // CGHUtil.runExternalUtil. A HashMap result maps metric set names to ids
                        // and is used below to rewrite filter conditions; any other result leaves
                        // the map empty.
                        Object retMap = CGHUtil.runExternalUtil("com.telvizo.qccharttool.ui.MetricSetUtility", "createMetricSetForWorkflow", metricSetElement);
                        if(retMap!=null && retMap instanceof HashMap)
                        {
                            map = (HashMap)retMap;
                        }
                    }
                    
                    // Only the first Filter child is read, so FILTERIDLIST_RUN_WORKFLOW holds at
                    // most one filter.
                    Element filter = filters.getChild("Filter");
                    if(filter != null)
                    {
                        Filter filterEntity = null;
                        Filters filterIdList = new Filters();
                        
                        filterEntity = readFilter(filter,fromImport);
                        // For type 7 filters, conditions reference metric sets by name and are
                        // rewritten to ids. The first condition's value is replaced only when
                        // isMetricSetAlreadyPresent returns true, and every later condition's
                        // operand is replaced by its map lookup. For example, with map {MS-A=12},
                        // a later operand MS-A becomes 12, while an operand absent from the map
                        // becomes null.
                        if(filterEntity.getType() == 7)
                        {
                            ArrayList conditions = filterEntity.getConditions().getConditionList();
                            for(int k = 0; k < conditions.size(); k++)
                            {
                                Condition condition = (Condition) conditions.get(k);
                                if(k==0)
                                {
                                    String metricset = condition.getValue();
                                    Object isMetrics = CGHUtil.runExternalUtil("com.telvizo.qccharttool.ui.MetricSetUtility", "isMetricSetAlreadyPresent", metricset);
                                    if(isMetrics!=null && isMetrics instanceof Boolean)
                                    {
                                        boolean isMetricSetAlreadyPresent = (Boolean)isMetrics;
                                        if(isMetricSetAlreadyPresent)
                                        {
                                            // The replacement id comes from the map returned by
                                            // createMetricSetForWorkflow; if that map lacks the
                                            // name, the value becomes null.
                                            String metricSetId = (String)map.get(metricset);
                                            condition.setValue(metricSetId);
                                        }
                                    }
                                }
                                else
                                {
                                    String metricset = condition.getOperand();
                                    condition.setOperand((String)map.get(metricset));
                                }
                            }
                        }
                        
                        if(filterEntity!=null)
                        {
                            filterIdList.addFilter(filterEntity);
                        }
                        singleWFMap.put("FILTERIDLIST_RUN_WORKFLOW", filterIdList);
                    }
                }
            }
            // Report children are converted with the Report constructor; a Reports element without
            // Report children adds no REPORTLIST key.
            Element reports = workflow.getChild("Reports");
            if(reports != null)
            {
                List reportList = reports.getChildren("Report");
                if(reportList != null && reportList.size() > 0)
                {
                    Report report;
                    ArrayList reportEntities = new ArrayList();
                    for(int k = 0; k < reportList.size(); k++)
                    {
                        Element rep =  (Element) reportList.get(k);
                        if(rep != null)
                        {
                            report = new Report(rep);
                            reportEntities.add(report);
                        }
                    }
                    singleWFMap.put("REPORTLIST", reportEntities);
                }
            }
            return true;
        }
        logger.error("Workflow XML does not have Data Tag.");
        return false;
    }

    /**
     * Parses the Data section into Designs and MicroArrays, stores both in appDataMap and returns
     * the arrays. Designs are read first because each array looks up its design by id while it is
     * parsed. The genome-build suffix is added to design ids only after all arrays are linked, so
     * those lookups saw the ids without it.
     */
    private MicroArrays readDataNode(Element dataElement, HashMap appDataMap, boolean fromImport) {
        Element designsElement = dataElement.getChild("Designs");
        Designs designs = new Designs();
        if (designsElement != null)
        {
            for(Iterator iterator = designsElement.getChildren("Design").iterator();iterator.hasNext();)
            {
                boolean isSNPDesign = false;
                Design design = new Design();
                Element designElement = (Element)iterator.next();
                // Boolean.valueOf gives false for an absent attribute, so only isSNPDesign="true",
                // in any case, produces a DesignWrapper. The SNP child is parsed into its own
                // SNPDesign held by the wrapper, and the outer element still fills the wrapper's
                // own fields below.
                isSNPDesign = Boolean.valueOf(designElement.getAttributeValue("isSNPDesign"));
                if(isSNPDesign)
                {
                    design = new DesignWrapper();
                    Element snpDesignElement = designElement.getChild("SNPDesign");
                    SNPDesign snpDesign = new SNPDesign();
                    setDesignInfoFromElement(snpDesign, snpDesignElement, fromImport);
                    ((DesignWrapper)design).setSnpDesign(snpDesign);
                    // Attributes of the SNP child go to the SNPDesign; those of the outer element
                    // go to the wrapper at the end of this iteration.
                    setDesignAttributesFromElement(snpDesign, snpDesignElement);
                }
                setDesignInfoFromElement(design, designElement, fromImport);
                setDesignAttributesFromElement(design, designElement);
                designs.addDesign(design);
            }
        }
        Element microArraysElement = dataElement.getChild("MicroArrays");
        MicroArrays microArrays = new MicroArrays();
        if (microArraysElement != null)
        {
            List<Element> microArrayList = microArraysElement.getChildren("MicroArray");
            for(Iterator iterator = microArrayList.iterator();iterator.hasNext();)
            {
                // Each array is parsed inside its own try. A Throwable from one array, for example
                // a NullPointerException from an absent designid attribute, prints a stack trace
                // and drops only that array. The array is not added because the add calls come
                // after parsing.
                try
                {

                    boolean isSNPArray = false;
                    MicroArray microArray = new MicroArray();

                    Element microArrayElement = (Element) iterator.next();


                    // Same pattern as designs: isSNPArray="true" makes a MicroArrayWrapper holding
                    // an SNPMicroArray parsed from the SNPMicroArray child, and the outer element
                    // is then parsed into the wrapper itself.
                    isSNPArray = Boolean.valueOf(microArrayElement.getAttributeValue("isSNPArray"));
                    if(isSNPArray)
                    {
                        microArray = new MicroArrayWrapper();
                        Element snpMicroArrayElement = microArrayElement.getChild("SNPMicroArray");
                        SNPMicroArray snpMicroArray = new SNPMicroArray();
                        setArrayInfoFromElement(snpMicroArray, snpMicroArrayElement, fromImport, designs);
                        ((MicroArrayWrapper)microArray).setSnpArray(snpMicroArray);
                    }

                    setArrayInfoFromElement(microArray, microArrayElement, fromImport, designs);

                    boolean isHarlfMicroArray = false;
                    // Arrays marked Import_Type HALF go to the separate half list, which
                    // createDataNode writes back with the same marker. An absent attribute or any
                    // other value, including FULL, goes to the main list.
                    String microArrayImportType= microArrayElement.getAttributeValue("Import_Type");
                    if(microArrayImportType != null && microArrayImportType.equals("HALF"))
                    {
                        isHarlfMicroArray = true;
                    }

                    if(isHarlfMicroArray)
                    {
                        microArrays.addHalfMicroArray(microArray);
                    }
                    else
                    {
                        microArrays.addMicroArray(microArray);
                    }
                }catch(Throwable e)
                {
                    e.printStackTrace();
                }

            }
        }
        
        // Appends _<genomeBuild> to any design id not already ending with it. For example, id D1
        // with build hg19 becomes D1_hg19, while D1_hg19 stays as it is. A null build is
        // concatenated as the text null.
        for(Design design : (ArrayList<Design>) designs.getDesignList())
        {
            String designId = design.getId();

            String genomeSuffix = "_"+design.getGenomeBuild();
            if(!designId.endsWith(genomeSuffix))
                design.setId(designId + genomeSuffix);
        }
        
        appDataMap.put("Designs", designs);
        appDataMap.put("MicroArrays", microArrays);
        return microArrays;
    }

    /**
     * Copies one MicroArray or SNPMicroArray element into the entity and resolves its design
     * through designs. When the attributes are absent, complete defaults to true, cghversion to
     * 6.7 and FileFormat to Flat1D.
     */
    private void setArrayInfoFromElement(MicroArray microArray, Element microArrayElement, boolean fromImport, Designs designs)
    {
        microArray.setName(microArrayElement.getAttributeValue("name"));
        microArray.setId(microArrayElement.getAttributeValue("identifier"));
        // Reads barcode and falls back to Barcode; both writers emit both spellings with the same
        // value.
        String barcode = microArrayElement.getAttributeValue("barcode", microArrayElement.getAttributeValue("Barcode"));
        microArray.setBarCode(barcode);

        String complete = microArrayElement.getAttributeValue("complete");
        if(complete!=null)
        {
            microArray.setComplete(Boolean.parseBoolean(complete));
        }
        else
        {
            microArray.setComplete(true);
        }

        String color = microArrayElement.getAttributeValue("Color");
        // Color is parsed without a guard, so a non-numeric value throws NumberFormatException.
        // readDataNode catches it and drops the array.
        if(null != color)
            microArray.setDisplayColor(Integer.parseInt(color));

        // entitytype rule shared by most readers: the stored value is used only when not
        // importing, persistence is RDBMS and the attribute exists. Otherwise, or when parsing
        // fails, the entity type stays 0.
        String entityTypeStr =  microArrayElement.getAttributeValue("entitytype");
        int entityType = 0;
        if (!fromImport && AbstractPersistenceType.getInstance().isRDBMS() && entityTypeStr!=null)
        {
            try
            {
                entityType = Integer.parseInt(entityTypeStr);
            }
            catch (NumberFormatException e)
            {
                //
            }
        }
        microArray.setEntityType(entityType);

        // getting the associated design here ... either extended or core...
        String designId = microArrayElement.getAttributeValue("designid");
        // Brings the design reference in line with the current probe-expansion setting. With
        // expansion on, D1 becomes D1_expanded; with it off, D1_expanded becomes D1, because every
        // _expanded occurrence is removed. An absent designid attribute throws
        // NullPointerException here.
        if(! designId.endsWith("_expanded") && Design.isNonUniqueProbesExpanded())
            designId = designId + "_expanded";
        else if(designId.endsWith("_expanded") && ! Design.isNonUniqueProbesExpanded())
            designId = designId.replaceAll("_expanded", "");
            
        // Whatever the lookup returns becomes the array's design, including null when no design
        // has that id.
        Design assocDesign = designs.getDesignById(designId);
        if(assocDesign == null)
            microArray.setDesign(assocDesign);
        else
            microArray.setDesign(assocDesign);

        String cghVersion = microArrayElement.getAttributeValue("cghversion");
        if(cghVersion!=null)
        {
            microArray.setCghVersion(cghVersion);
        }else
        {
            microArray.setCghVersion("6.7");
        }

        String microArrayFormat = microArrayElement.getAttributeValue("FileFormat");
        if(microArrayFormat!=null)
        {
            microArray.setFileFormat(microArrayFormat);
        }else
        {
            microArray.setFileFormat("Flat1D");
        }

        // attributes
        for(Iterator iterator = microArrayElement.getChildren("attributes").iterator();iterator.hasNext();)
        {
            // Each attributes child becomes one Properties set, and pairs lacking a name or value
            // are dropped. A set whose MicroArray property differs from the array's own name is
            // stored under that value as a group; otherwise it is stored as the default
            // attributes. For array A1, MicroArray=Cy5 stores the set under Cy5, while
            // MicroArray=A1 or no MicroArray entry stores it as the default.
            Element attributesElement = (Element)iterator.next();
            Properties properties = new Properties();
            String attributeMapTypeString = null;
            for(Iterator iterator1 = attributesElement.getChildren("attribute").iterator();iterator1.hasNext();)
            {
                Element attributeElement = (Element)iterator1.next();
                String name = attributeElement.getAttributeValue("name");
                String value = attributeElement.getAttributeValue("value");

                if ("MicroArray".equals(name))
                {
                    attributeMapTypeString = value;
                }
                if (name != null && value!=null)
                {
                    properties.setProperty(name, value);
                }
            }
            if (attributeMapTypeString != null && !properties.getProperty("MicroArray").equals(microArray.getName()))
            {
                microArray.setAttributes(attributeMapTypeString, properties);
            }
            else
            {
                microArray.setAttributes(properties);
            }
        }
    }

    /**
     * Copies name/value pairs from the first attributes child into the design, skipping pairs that
     * lack either part. This is the form getAttributesElementForDesign writes.
     */
    private void setDesignAttributesFromElement(Design design, Element microArrayElement)
    {
        Element attributesElement = microArrayElement.getChild("attributes");

        if(attributesElement!=null)
        {
            for(Iterator iterator1 = attributesElement.getChildren("attribute").iterator();iterator1.hasNext();)
            {
                Element attributeElement = (Element)iterator1.next();
                String name = attributeElement.getAttributeValue("name");
                String value = attributeElement.getAttributeValue("value");
                if (name != null && value!=null)
                {
                    design.setAttribute(name, value);
                }
            }
        }
    }

    /**
     * Fills the core design fields from either a Design or an SNPDesign element. cghversion
     * defaults to 6.7, and entity type follows the same rule as arrays.
     */
    private void setDesignInfoFromElement(Design design, Element microArrayElement, boolean fromImport)
    {
        design.setName(microArrayElement.getAttributeValue("name"));
        design.setId(microArrayElement.getAttributeValue("identifier"));
        String cghVersion = microArrayElement.getAttributeValue("cghversion");
        if(cghVersion!=null)
        {
            design.setCghVersion(cghVersion);
        }else
        {
            design.setCghVersion("6.7");
        }

        // type
        String type = microArrayElement.getAttributeValue("type");
        if(type!=null)
        {
            design.setType(type);
        }

        String entityTypeStr =  microArrayElement.getAttributeValue("entitytype");
        int entityType = 0;
        if (!fromImport && AbstractPersistenceType.getInstance().isRDBMS() && entityTypeStr!=null)
        {
            try
            {
                entityType = Integer.parseInt(entityTypeStr);
            }
            catch (NumberFormatException e)
            {
                //
            }
        }
        design.setEntityType(entityType);

        //Fused Designs
        String isFused = microArrayElement.getAttributeValue("isFused");
        // isFused accepts true in any case; an absent attribute or any other text gives false.
        if (null == isFused)
        {
            design.setFused(false);
        }
        else
        {
            design.setFused(Boolean.valueOf(isFused));
        }

        //Genome build
        design.setGenomeBuild(microArrayElement.getAttributeValue("genomeBuild"));
        
        // GC window sizes apply only to non-SNP designs. GC="100, 500,1000" becomes the list [100,
        // 500, 1000] after each part is trimmed. An absent or blank attribute leaves the design's
        // list unset by this method.
        if (!(design instanceof SNPDesign))
        {
            String designGC = microArrayElement.getAttributeValue("GC");
            if (designGC != null && designGC.trim().length()>0)
            {
                String[] gcSizes = designGC.split(",");
               
                ArrayList <String> gcList = new ArrayList <String>();
                for(String sizeStr: gcSizes)
                {
                    gcList.add(sizeStr.trim());
                }
                design.setAllWindowSizesforGC(gcList);
            }
        }
    }

    /**
     * Adds every ExperimentQuery child to the shared CGHExperimentQueries singleton and returns
     * that singleton rather than a new collection.
     */
    private CGHExperimentQueries readExperiemntQueries(Element root)
    {
        Element experiemntQueriesElement = root.getChild("ExperimentQueries");
        CGHExperimentQueries experimentQueries = CGHExperimentQueries.getInstance();
        if (experiemntQueriesElement != null)
        {
            List queryEleList = experiemntQueriesElement.getChildren("ExperimentQuery");
            for(Iterator iterator = queryEleList.iterator();iterator.hasNext();)
            {
                Element element = (Element)iterator.next();
                experimentQueries.putQuery(readExperiemntQuery(element));
            }
        }
        return experimentQueries;
    }

    /**
     * Builds a query from one element, or returns null for a null element. Each Condition's text
     * becomes the condition body, and its operator child is copied. Its type child must name a
     * CGHConditionType constant, since valueOf throws IllegalArgumentException otherwise, and an
     * absent Conditions child throws NullPointerException. getExperimentQueryElemFor writes the
     * same layout.
     */
    public CghExperimentQuery readExperiemntQuery(Element element)
    {
        CghExperimentQuery query = null;
        if(element!=null)
        {
            query = new CghExperimentQuery();
            query.setName(element.getAttributeValue("name"));
            query.setId(element.getAttributeValue("identifier"));
            Iterator iterator = element.getChild("Conditions" ).getChildren("Condition").iterator();

            LinkedList conditions = new LinkedList();
            while(iterator.hasNext())
            {
                Element conditionElement = (Element)iterator.next();
                CGHQueryCondition condition = new CGHQueryCondition(conditionElement.getText());

                condition.setConditionType(CGHConditionType.valueOf(conditionElement.getChildText("type")));
                condition.setOperator( conditionElement.getChildText("operator"));
                conditions.add(condition);
                
            }
            query.setConditions(conditions);
        }
        return query;
    }

    /**
     * Reads Experiments/Experiment elements into Experiment entities and links their arrays
     * through microArrays. Results, common aberrations and CNVRs are skipped for CGH_IMPORT.
     * Aberrations and CNVRs are kept only when they point at a result already accepted for the
     * same experiment and their binary file exists.
     */
    private Experiments readExperiments(Element root, MicroArrays microArrays, String jobId, boolean fromImport) throws CGHException
    {
        Element experimentsElement = root.getChild("Experiments");
        Experiments experiments = new Experiments();
        if (experimentsElement != null)
        {
            Element selectedExpElement = experimentsElement.getChild("SelectedExperiment");
            if(selectedExpElement!= null && selectedExpElement.getAttributeValue("identifier")!=null)
            {
            }

            for(Iterator iterator = experimentsElement.getChildren("Experiment").iterator();iterator.hasNext();)
            {
                Experiment experiment = new Experiment();
                Element experimentElement = (Element)iterator.next();
                experiment.setName(experimentElement.getAttributeValue("name"));
                // An absent or blank genomeBuild is stored as null; the TE reader uses hg18
                // instead.
                String temp = experimentElement.getAttributeValue("genomeBuild");
                if (temp != null && temp.trim().length() > 0)
                {
                    experiment.setGenomeBuild(experimentElement.getAttributeValue("genomeBuild"));
                }
                else
                    experiment.setGenomeBuild(null);
                
                experiment.setId(experimentElement.getAttributeValue("identifier"));
                String entityTypeStr =  experimentElement.getAttributeValue("entitytype");
                int entityType = 0;
                if (!fromImport && AbstractPersistenceType.getInstance().isRDBMS() && entityTypeStr!=null)
                {
                    try
                    {
                        entityType = Integer.parseInt(entityTypeStr);
                    }
                    catch (NumberFormatException e)
                    {
                        //
                    }
                }
                experiment.setEntityType(entityType);
                // A workflowID of -1, blank or absent marks a non-workflow experiment. Any other
                // value is trimmed and stored. createExperimentNode writes -1 for non-workflow
                // experiments, so the pair round-trips.
                String wfId = experimentElement.getAttributeValue("workflowID");
                if(wfId!=null && wfId.trim().length()>0)
                {
                    if(wfId.equals("-1"))
                    {
                       experiment.setIsWorkflow(false); 
                    }
                    else
                    {
                        experiment.setIsWorkflow(true);
                        experiment.setWorkflowId(wfId.trim());
                    }
                }
                else
                {
                    experiment.setIsWorkflow(false);
                }
                Element description = experimentElement.getChild("Description");
                if (description != null)
                {
                    // Description text is taken with getValue, which joins the text content of the
                    // element and its descendants.
                    experiment.setDescription(description.getValue());
                }
                
                String cghVersion = experimentElement.getAttributeValue("cghversion");
                if(cghVersion!=null)
                {
                    experiment.setCghVersion(cghVersion);
                }else
                {
                    experiment.setCghVersion("6.7");
                }
                
                // Get experiment result in old format
                String legacySelectedResult = experimentElement.getAttributeValue("ExpResultId");
                // Files that carry ExpResultId on the experiment itself name one selected result.
                // It is registered as selected in the context named by
                // getApplicationContextName(0), and a failure is only logged.
                if (legacySelectedResult != null)
                {
                    try
                    {
                        logger.error("3.5 version of dataconfig structure, reading results in new format.");
                        experiment.getExperimentResultList().setSelectedResultInContext(CGHUtil.getApplicationContextName(0), legacySelectedResult);
                    }
                    catch(Exception e)
                    {
                        logger.error("3.5 version of dataconfig structure but reading experiment results failed. ");
                    }
                }
                //microarrays
                Element microArraysElement = experimentElement.getChild("MicroArrays");
                if (microArraysElement != null)
                {
                    // Array references are resolved by getArrayInfo against the arrays read from
                    // the Data section.
                    ArrayList arrayInfoList = getArrayInfo(microArraysElement, microArrays);
                    experiment.setArrays(arrayInfoList);
                }

                // Collects ids of results accepted for this experiment so the aberration and CNVR
                // sections below can check their ParentId against them; results must therefore be
                // read first.
                ArrayList expResultIdsList = new ArrayList();
                Element resultsElement = experimentElement.getChild("Results");
                // Results are not read on CGH_IMPORT, so imported experiments start without
                // results, and by the ParentId rule also without aberrations or CNVRs.
                if(resultsElement != null && !jobId.equals("CGH_IMPORT"))
                {
                    List contextResultsList = resultsElement.getChildren("ContextResults");
                    for(Iterator iterator1 = contextResultsList.iterator();iterator1.hasNext();)
                    {
                        Element contextResultEle = (Element)iterator1.next();
                        
                        if(contextResultEle != null)
                        {
                            String contextName = contextResultEle.getAttributeValue("context");
                            // A non-blank selected attribute marks that result id as selected
                            // within this context.
                            String selectedId = contextResultEle.getAttributeValue("selected");
                            if(selectedId != null && selectedId.trim().length() > 0)
                            {
                                experiment.getExperimentResultList().setSelectedResultInContext(contextName, selectedId);
                            }
                            List resultList = contextResultEle.getChildren("Result");
                            for(Iterator iterator2 = resultList.iterator();iterator2.hasNext();)
                            {
                                Element resultEle = (Element)iterator2.next();
                                if(resultEle != null)
                                {
                                    String id = resultEle.getAttributeValue("identifier");
                                    String name = resultEle.getAttributeValue("name");
                                    String abrResultsIds = resultEle.getAttributeValue("AbrResultIds");
                                    String [] allResultIds = null;
                                    // AbrResultIds is a comma-separated list: a1,a2 becomes [a1,
                                    // a2], and an absent or empty attribute gives an empty array.
                                    if(abrResultsIds != null && abrResultsIds.length() > 0)
                                    {
                                        allResultIds= abrResultsIds.split(",");
                                    }
                                    else
                                    {
                                        allResultIds= new String[0];
                                    }

                                    // A result is kept when second-level caching is on, when its
                                    // binary file exists, or when the experiment is a workflow
                                    // experiment, and in each case only with a non-blank id. The
                                    // text null is removed from the built file name before the
                                    // existence check.
                                    String resultsFile = SerializationUtil.getBinaryFileName(4, id, null);

                                    if ((AbstractPersistenceType.getInstance().useSecondLevelCaching() || new File(resultsFile.replace("null", "")).exists() || experiment.isWorkflow()) && id != null && id.trim().length() > 0)
                                    {
                                        experiment.getExperimentResultList().addResult(id, allResultIds, name, contextName);
                                        expResultIdsList.add(id);
                                    }


                                }
                            }

                        }
                    }
                }
                // Get Common aberration list
                Element commonAberrationsElement = experimentElement.getChild("CommonAberrations");
                // Every child of CommonAberrations is examined whatever its tag name. An entry is
                // kept only if its ParentId names a result accepted above and its binary file
                // exists.
                if (commonAberrationsElement != null && !jobId.equals("CGH_IMPORT"))
                {
                    List commonAberrationInfoList = commonAberrationsElement.getChildren();
                    for(Iterator iterator2 = commonAberrationInfoList.iterator();iterator2.hasNext();)
                    {
                        Element commonAberrationInfoElement = (Element)iterator2.next();
                        if(commonAberrationInfoElement != null)
                        {
                            if(expResultIdsList.contains(commonAberrationInfoElement.getAttributeValue("ParentId")))
                            {
                                String resultsFile = SerializationUtil.getBinaryFileName(5, commonAberrationInfoElement.getAttributeValue("identifier"), null);
                                if (new File(resultsFile.replace("null", "")).exists())
                                {
                                    experiment.setCommonAberration(commonAberrationInfoElement.getAttributeValue("identifier"), commonAberrationInfoElement.getAttributeValue("name"), commonAberrationInfoElement.getAttributeValue("ParentId"));
                                }
                            }
                        }
                    }
                }

                // Get CNVR list
                Element cnvrsElement = experimentElement.getChild("CNVRs");
                // CNVR entries follow the same ParentId and file-existence rule as common
                // aberrations, with their own file kind.
                if (cnvrsElement != null && !jobId.equals("CGH_IMPORT"))
                {
                    List cnvrInfoList = cnvrsElement.getChildren();
                    for(Iterator iterator2 = cnvrInfoList.iterator();iterator2.hasNext();)
                    {
                        Element cnvrInfoElement = (Element)iterator2.next();
                        if(cnvrInfoElement != null)
                        {
                            if(expResultIdsList.contains(cnvrInfoElement.getAttributeValue("ParentId")))
                            {
                                String resultsFile = SerializationUtil.getBinaryFileName(8, cnvrInfoElement.getAttributeValue("identifier"), null);
                                if (new File(resultsFile.replace("null", "")).exists())
                                {
                                    experiment.setCNVR(cnvrInfoElement.getAttributeValue("identifier"), cnvrInfoElement.getAttributeValue("name"), cnvrInfoElement.getAttributeValue("ParentId"));
                                }
                            }
                        }
                    }
                }

                experiments.addExperiment(experiment);
            }
            // The full list is also recorded as this object's CGH list; getValue copies it into
            // the merged Experiments object.
            experiments.setCGHExperimentList(experiments.getExperimentList());
        }
        return experiments;
    }

    /**
     * Reads TEExperiment/Experiment elements into SeqExperiment entities, with the same name, id,
     * entity type, workflow and version handling as readExperiments but no results or arrays. A
     * blank genomeBuild defaults to hg18. The SeqSample and Track children are required; an absent
     * one throws NullPointerException.
     */
    private Experiments readTEExperiments(Element root, MicroArrays microArrays, String jobId, boolean fromImport) throws CGHException
    {
        Element experimentsElement = root.getChild("TEExperiment");
        Experiments experiments = new Experiments();
        if (experimentsElement != null)
        {
            for(Iterator iterator = experimentsElement.getChildren("Experiment").iterator();iterator.hasNext();)
            {
                SeqExperiment experiment = new SeqExperiment();
                Element experimentElement = (Element)iterator.next();
                experiment.setName(experimentElement.getAttributeValue("name"));
                String temp = experimentElement.getAttributeValue("genomeBuild");
                if (temp != null && temp.trim().length() > 0)
                {
                    experiment.setGenomeBuild(experimentElement.getAttributeValue("genomeBuild"));
                }
                else
                    experiment.setGenomeBuild("hg18");
                
                experiment.setId(experimentElement.getAttributeValue("identifier"));
                String entityTypeStr =  experimentElement.getAttributeValue("entitytype");
                int entityType = 0;
                if (!fromImport && AbstractPersistenceType.getInstance().isRDBMS() && entityTypeStr!=null)
                {
                    try
                    {
                        entityType = Integer.parseInt(entityTypeStr);
                    }
                    catch (NumberFormatException e)
                    {
                        //
                    }
                }
                experiment.setEntityType(entityType);
                String wfId = experimentElement.getAttributeValue("workflowID");
                if(wfId!=null && wfId.trim().length()>0)
                {
                    if(wfId.equals("-1"))
                    {
                       experiment.setIsWorkflow(false); 
                    }
                    else
                    {
                        experiment.setIsWorkflow(true);
                        experiment.setWorkflowId(wfId.trim());
                    }
                }
                else
                {
                    experiment.setIsWorkflow(false);
                }
                Element description = experimentElement.getChild("Description");
                if (description != null)
                {
                    experiment.setDescription(description.getValue());
                }
                
                String cghVersion = experimentElement.getAttributeValue("cghversion");
                if(cghVersion!=null)
                {
                    experiment.setCghVersion(cghVersion);
                }else
                {
                    experiment.setCghVersion("6.7");
                }
                
                experiment.seqSampleName = experimentElement.getChild("SeqSample").getValue();
                experiment.trackName = experimentElement.getChild("Track").getValue();
                experiments.addExperiment(experiment);
            }
            experiments.setTEExperimentList(experiments.getExperimentList());
        }
        return experiments;
    }

    /**
     * Reads GeneList elements; Description and genomeBuild are copied as they are, which gives
     * null when the attribute is absent.
     */
    private GeneLists readGeneLists(Element root, boolean fromImport)
    {
        Element geneListsElement = root.getChild("GeneLists");
        GeneLists geneLists = new GeneLists();
        if (geneListsElement != null)
        {
            for(Iterator iterator = geneListsElement.getChildren("GeneList").iterator();iterator.hasNext();)
            {
                GeneList geneList = new GeneList();
                Element geneListElement = (Element)iterator.next();
                geneList.setName(geneListElement.getAttributeValue("name"));
                geneList.setId(geneListElement.getAttributeValue("identifier"));
                String entityTypeStr =  geneListElement.getAttributeValue("entitytype");
                int entityType = 0;
                if (!fromImport && AbstractPersistenceType.getInstance().isRDBMS() && entityTypeStr!=null)
                {
                    try
                    {
                        entityType = Integer.parseInt(entityTypeStr);
                    }
                    catch (NumberFormatException e)
                    {
                        //
                    }
                }
                geneList.setEntityType(entityType);

                String description = geneListElement.getAttributeValue("Description");
                geneList.setDescription(description);

                String genomeBuild = geneListElement.getAttributeValue("genomeBuild");
                
                geneList.setGenomeBuild(genomeBuild);
                
                
                // Color holds the signed RGB int that createGeneListNode writes with getRGB.
                // Opaque red is stored as -65536, and new Color(-65536) restores it. An absent or
                // non-numeric value makes parseInt throw and leaves -1, and -1 selects red as the
                // default.
                String gl_color = geneListElement.getAttributeValue("Color");
                int glColorVaue = -1;
                try
                {
                    glColorVaue = Integer.parseInt(gl_color);
                }
                catch (NumberFormatException e)
                {
                    logger.debug(e);
                }

                if(glColorVaue != -1)
                    geneList.setGeneListColor(new Color(glColorVaue));
                else
                    geneList.setGeneListColor(Color.RED);
                
                geneLists.addGeneList(geneList);
            }
        }
        return geneLists;
    }


    /**
     * Reads Track elements into Track entities, with the same -1 fallback to red for Color as gene
     * lists.
     */
    private Tracks readTracks(Element root, boolean fromImport)
    {
        Element tracksElement = root.getChild("Tracks");
        Tracks tracks = new Tracks();
        if (tracksElement != null)
        {
            for(Iterator iterator = tracksElement.getChildren("Track").iterator();iterator.hasNext();)
            {
                Track track = new Track();
                Element trackElement = (Element)iterator.next();

                //track name
                String name = trackElement.getAttributeValue("name");
                track.setTrackName(name);

                //track id
                String id = trackElement.getAttributeValue("identifier");
                track.setId(id);

                //description
                String description = trackElement.getAttributeValue("Description");
                track.setDescription(description);

                //genome build
                String species = trackElement.getAttributeValue("genomeBuild");
                // buildName is taken from the genomeBuild attribute and species from the species
                // attribute; createTracksNode writes them back under the same attribute names.
                track.setBuildName(species);

                //species
                String genomeBuild = trackElement.getAttributeValue("species");
                track.setSpecies(genomeBuild);

                //format type
                String formatType = trackElement.getAttributeValue("format");
                track.setFormatType(formatType);

                //Track Description
                String trackDescription = trackElement.getAttributeValue("Description");
                track.setDescription(trackDescription);

                 String entityTypeStr =  trackElement.getAttributeValue("entitytype");
                int entityType = 0;
                if (!fromImport && AbstractPersistenceType.getInstance().isRDBMS() && entityTypeStr!=null)
                {
                    try
                    {
                        entityType = Integer.parseInt(entityTypeStr);
                    }
                    catch (NumberFormatException e)
                    {
                        //
                    }
                }
                track.setEntityType(entityType);

                //selected
                boolean isSelected;
                // An absent selected attribute leaves the track visible. Otherwise parseBoolean is
                // used, so any text other than true, ignoring case, hides it.
                String selected = trackElement.getAttributeValue("selected");
                if( selected == null )
                    isSelected = true;
                else
                    isSelected = Boolean.parseBoolean(selected);
                track.setVisible(isSelected);

                //ShowInReport
                boolean showInReport;
                // ShowInReport follows the same rule: absent means true, otherwise only true in
                // any case counts.
                String showInReportStr = trackElement.getAttributeValue("ShowInReport");
                if (showInReportStr == null)
                {
                    showInReport = true;
                }
                else
                {
                    showInReport = Boolean.parseBoolean(showInReportStr);
                }
                track.setShowInReport(showInReport);

                //trackColor
                String color = trackElement.getAttributeValue("Color");
                int colorVaue = -1;

                try
                {
                    colorVaue = Integer.parseInt(color);
                }
                catch (NumberFormatException e)
                {
                    logger.debug(e);
                }

                if(colorVaue != -1)
                    track.setColor(new Color(colorVaue));
                else
                    track.setColor(Color.RED);

                // Pairs from every attributes child are merged into the track's existing attribute
                // Properties, so a later child overrides an earlier one that uses the same name.
                List attributesTypeList = trackElement.getChildren("attributes");
                if(attributesTypeList!=null && attributesTypeList.size() > 0)
                {
                    for(Iterator iterator2 = attributesTypeList.iterator();iterator2.hasNext();)
                    {
                        Element attributesElement = (Element)iterator2.next();

                        // attributes
                        Properties properties = new Properties();
                        for(Iterator iterator1 = attributesElement.getChildren("attribute").iterator();iterator1.hasNext();)
                        {
                            Element attributeElement = (Element)iterator1.next();
                            String attrName = attributeElement.getAttributeValue("name");
                            String attrValue = attributeElement.getAttributeValue("value");
                            if (attrName != null && attrValue!=null)
                            {
                                properties.setProperty(attrName, attrValue);
                            }
                        }
                        track.getAttributes().putAll(properties);
                    }
                }

                tracks.addTrack(track);
            }
        }
        return tracks;
    }


    /**
     * Reads GenotypeReference elements. In non-import RDBMS mode, the entity type comes from the
     * entitytype attribute. Otherwise, references whose id appears in the comma-separated
     * reference-list property get entity type 3 and the rest 0. For example, with the property set
     * to r1,r2 and an import running, reference r2 gets 3 and r9 gets 0.
     */
    private GenotypeReferences readGenotypeReferences(Element root, boolean fromImport)
    {
        Element genotypeReferencesElement = root.getChild("GenotypeReferences");
        GenotypeReferences genotypeReferences = new GenotypeReferences();
        if (genotypeReferencesElement != null)
        {
            Iterator iterator = genotypeReferencesElement.getChildren("GenotypeReference").iterator();
            // ids of the references listed in AGILENT_GENOTYPE_REFERENCE_LIST
            String [] idList = CGHUtil.getProperty("AGILENT_GENOTYPE_REFERENCE_LIST", "").split(",");
            ArrayList<String> referenceIdlist = new ArrayList<String>(idList.length);
            for(String id: idList)
                referenceIdlist.add(id);

            while(iterator.hasNext())
            {
                GenotypeReference genotypeReference = new GenotypeReference();
                Element genotypeRefenceElement = (Element)iterator.next();
                genotypeReference.setName(genotypeRefenceElement.getAttributeValue("name"));
                genotypeReference.setId(genotypeRefenceElement.getAttributeValue("identifier"));
                String entityTypeStr =  genotypeRefenceElement.getAttributeValue("entitytype");
                int entityType = 0;
                if (!fromImport && AbstractPersistenceType.getInstance().isRDBMS())
                {
                    if (entityTypeStr!=null)
                    {
                        try
                        {
                            entityType = Integer.parseInt(entityTypeStr);
                        }
                        catch (NumberFormatException e)
                        {
                        
                        }
                    }
                }
                else
                {
                    // imported config or flat file mode: listed references are marked as such
                    if(referenceIdlist.contains(genotypeReference.getId()))
                        entityType = 3;
                }
                genotypeReference.setEntityType(entityType);
                genotypeReferences.addGenotypeReference(genotypeReference);
            }
        }
        return genotypeReferences;
    }

    /**
     * Collects the top-level Filter elements through readFilter into one Filters collection, in
     * document order.
     */
    private Filters readFilters(Element root, boolean fromImport)
    {
        Element filtersElement = root.getChild("Filters");
        Filters filters = new Filters();
        if (filtersElement != null)
        {
            for(Iterator iterator = filtersElement.getChildren("Filter").iterator();iterator.hasNext();)
            {
                Element element = (Element)iterator.next();
                filters.addFilter(readFilter(element,fromImport));
            }
        }
        return filters;
    }

    // used while reading application filters and parsing workflow xml
    private Filter readFilter(Element element, boolean fromImport)
    {
        // Returns null only for a null element. type and each condition's datatype must be
        // numeric, or NumberFormatException is thrown (also when absent), and an absent Conditions
        // child throws NullPointerException. An absent includes attribute reads as false.
        // getFilterElemFor writes the same layout.
        Filter f = null;
        if(element!=null)
        {
            f = new Filter();
            f.setName(element.getAttributeValue("name"));
            f.setId(element.getAttributeValue("identifier"));
            f.setType(Integer.parseInt(element.getAttributeValue("type")));
            f.setIncludingFilter(Boolean.valueOf(element.getAttributeValue("includes")));

            Iterator iterator = element.getChild("Conditions" ).getChildren("Condition").iterator();
            String entityTypeStr =  element.getAttributeValue("entitytype");
            int entityType = 0;
            if (!fromImport && AbstractPersistenceType.getInstance().isRDBMS() && entityTypeStr!=null)
            {
                try
                {
                    entityType = Integer.parseInt(entityTypeStr);
                }
                catch (NumberFormatException e)
                {
                    //
                }
            }
            f.setEntityType(entityType);

            Conditions conditions = new Conditions();
            while(iterator.hasNext())
            {
                Element conditionElement = (Element)iterator.next();
                Condition cond = new Condition();
                cond.setPrevConditionOperator(conditionElement.getAttributeValue("prevCondition"));
                cond.setOperand(conditionElement.getChildText("operand"));
                cond.setOperator( conditionElement.getChildText("operator"));
                cond.setValue( conditionElement.getChildText("value"));
                cond.setOperandDataType(Integer.parseInt(conditionElement.getChildText("datatype")));
                conditions.add(cond);
                
            }
            f.setConditions(conditions);
        }
        return f;
    }
    private Workflows readWorkflows(Element root)
    {
        Element workflowsElement = root.getChild("Workflows");
        Workflows workflows = new Workflows();
        if( workflowsElement != null )
        {
            Iterator iterator = workflowsElement.getChildren("Workflow").iterator();
            // Both iterators are created over the same Workflows element. All workflows are added
            // before any parameter set, the order createWorkflowsNode writes them in.
            Iterator iterator1 = workflowsElement.getChildren("paramset").iterator();
            while(iterator.hasNext())
            {
                Element wfElement = (Element)iterator.next();
                workflows.addWorkflow( CGHUtil.getWorkflow(wfElement));
            }
            while(iterator1.hasNext())
            {
                Element pElement = (Element)iterator1.next();
                workflows.addParameterSet( CGHUtil.getParameterSet(pElement));
            }
            
        }
        return workflows;
    }

    /**
     * Reads Report elements into CytoReport entities. This reader has no fromImport parameter, so
     * in RDBMS mode a stored entitytype is kept even during imports.
     */
    private CytoReports readCytoReports(Element root)
    {
        Element cytoReportsElement = root.getChild("CytoReports");
        CytoReports cytoReports = new CytoReports();
        if (cytoReportsElement != null)
        {
            for(Iterator iterator = cytoReportsElement.getChildren("Report").iterator();iterator.hasNext();)
            {
                CytoReport report = new CytoReport();
                Element reportElement = (Element)iterator.next();
                report.setName(reportElement.getAttributeValue("name"));
                report.setId(reportElement.getAttributeValue("identifier"));
                String entityTypeStr =  reportElement.getAttributeValue("entitytype");
                int entityType = 0;
                if (AbstractPersistenceType.getInstance().isRDBMS() && entityTypeStr!=null)
                {
                    try
                    {
                        entityType = Integer.parseInt(entityTypeStr);
                    }
                    catch (NumberFormatException e)
                    {
                        //
                    }
                }
                report.setEntityType(entityType);
                report.setPassword(reportElement.getAttributeValue("password"));
                // An absent or non-numeric image attribute gives image type -1.
                int imageType;
                try
                {
                    imageType = Integer.parseInt(reportElement.getAttributeValue("image"));
                }
                catch (NumberFormatException e)
                {
                    imageType = -1;
                }
                report.setImageType(imageType);
                
                // showFlatIntervals defaults to false when absent or empty.
                String flatIntervals = reportElement.getAttributeValue("showFlatIntervals");
                if(flatIntervals!=null && flatIntervals.length()>0)
                    report.setShowFlatIntervals(Boolean.parseBoolean(flatIntervals));
                else
                    report.setShowFlatIntervals(false);
                
                // parameters, settings and table use Boolean.parseBoolean, so an absent attribute
                // means false.
                report.setShowParameters(Boolean.parseBoolean(reportElement.getAttributeValue("parameters")));
                report.setShowSettings(Boolean.parseBoolean(reportElement.getAttributeValue("settings")));
                report.setShowTable(Boolean.parseBoolean(reportElement.getAttributeValue("table")));
                // useWSSet defaults to false when absent.
                if(reportElement.getAttributeValue("useWSSet")!=null)
                    report.setUseWSSettings(Boolean.parseBoolean(reportElement.getAttributeValue("useWSSet")));
                else
                    report.setUseWSSettings(false);

                // Static text is optional; without a text child, setStaticText is not called.
                Element textElement = reportElement.getChild("text");
                if(textElement != null)
                {
                    report.setStaticText(textElement.getText());
                }

                // Each workspace setting is applied to the report's experimental condition by
                // reflection: the name threshold calls setThreshold(String) with the value text. A
                // setting with no public String setter of that name is logged and skipped.
                // createWSNode writes these settings from the same object's fields.
                Element workspaceElement = reportElement.getChild("workspace");
                if(workspaceElement!=null)
                {
                    for(Iterator setIterator = workspaceElement.getChildren("setting").iterator();setIterator.hasNext();)
                    {
                        Element settingElement = (Element)setIterator.next();
                        try
                        {
                            String name = settingElement.getChildText("name");
                            String methodName = "set"+name.substring(0,1).toUpperCase()+name.substring(1);
                            report.getExperimentalCondition().getClass().getMethod(methodName,String.class).invoke(report.getExperimentalCondition(),settingElement.getChildText("value"));
                        }
                        catch (SecurityException e)
                        {
                            logger.error(e);
                        }
                        catch (IllegalArgumentException e)
                        {
                            logger.error(e);
                        }
                        catch (IllegalAccessException e)
                        {
                            logger.error(e);
                        }
                        catch (NoSuchMethodException e)
                        {
                            logger.error(e);
                        }
                        catch (InvocationTargetException e)
                        {
                            logger.error(e);
                        }

                    }
                }

                // settings and parameters children become CytoReport.Setting and
                // CytoReport.Parameter inner objects of this report, in file order.
                // createInfoElemnts writes them back with the same name, label and default
                // children.
                Element settingsElement = reportElement.getChild("settings");
                if(settingsElement!=null)
                {
                    for(Iterator setIterator = settingsElement.getChildren("setting").iterator();setIterator.hasNext();)
                    {
                        Element settingElement = (Element)setIterator.next();
                        CytoReport.Setting setting = report.new Setting();
                        setting.setName(settingElement.getChildText("name"));
                        setting.setLabel(settingElement.getChildText("label"));
                        setting.setDefaultVal(settingElement.getChildText("default"));
                        report.addSetting(setting);
                    }
                }

                Element paramsElement = reportElement.getChild("parameters");
                if(paramsElement!=null)
                {
                    for(Iterator paramIterator = paramsElement.getChildren("parameter").iterator();paramIterator.hasNext();)
                    {
                        Element parameterElement = (Element)paramIterator.next();
                        CytoReport.Parameter parameter = report.new Parameter();
                        parameter.setName(parameterElement.getChildText("name"));
                        parameter.setLabel(parameterElement.getChildText("label"));
                        parameter.setDefaultVal(parameterElement.getChildText("default"));
                        report.addParameter(parameter);
                    }
                }

                // Chromosome and intervals nodes.
                Element chromosomesElement = reportElement.getChild("chromosomes");
                // The chromosomes child is required, as is an intervals child for each chromosome;
                // without them this throws NullPointerException.
                report.setShowAllChromosomes(Boolean.parseBoolean(chromosomesElement.getAttributeValue("all")));
                for(Iterator chrIterator = chromosomesElement.getChildren("chromosome").iterator();chrIterator.hasNext();)
                {
                    Element chromosomeElement = (Element)chrIterator.next();
                    // Each chromosome is added to the report before its intervals are read, so the
                    // intervals land on the object the report already holds.
                    CytoReport.Chromosome chromosome = new CytoReport.Chromosome(chromosomeElement.getAttributeValue("name"));
                    report.addChromosome(chromosome);
                    Element intervalsElemet = chromosomeElement.getChild("intervals");

                    chromosome.setShowAllIntervals(Boolean.parseBoolean(intervalsElemet.getAttributeValue("all")));

                    List intervals = intervalsElemet.getChildren("interval");

                    // Chromosomes without intervals are kept but skip the sort. Otherwise
                    // intervals are added with false as the second argument and sorted once after
                    // the whole list is in.
                    if(intervals.size()<=0)
                        continue;

                    for(Iterator intIterator = intervals.iterator();intIterator.hasNext();)
                    {
                        Element intervalElement = (Element)intIterator.next();
                        CytoReport.Interval interval = new CytoReport.Interval();
                        interval.setStart(intervalElement.getChildText("start"));
                        interval.setStop(intervalElement.getChildText("stop"));
                        chromosome.addInterval(interval, false);
                    }
                    chromosome.sortIntervals();
                }

                cytoReports.addReport(report);
            }
        }
        return cytoReports;
    }

    /**
     * Turns ExpArrayInfo children into MicroArrayInfo objects. Each microarrayid is resolved in
     * microArrays, and the info's name and display name are derived from the stored name.
     */
    private ArrayList getArrayInfo(Element arraysElement, MicroArrays microArrays ) throws CGHException
    {
        ArrayList arrayInfoList = new ArrayList();
        MicroArrayInfo arrayInfo = null;
        List expArrayInfosList = arraysElement.getChildren("ExpArrayInfo");
        if(expArrayInfosList != null)
        {
            Iterator iterator = expArrayInfosList.iterator();
            while(iterator  != null && iterator.hasNext())
            {
                Element microArrayElement = (Element)iterator.next();
                String id = microArrayElement.getAttributeValue("microarrayid");
                arrayInfo = new MicroArrayInfo();
                MicroArray microArray = microArrays.getMicroArrayByID(id);
                arrayInfo.setArray(microArray);
                // status must be numeric, and bit value 4 is set: 1 becomes 5 and 2 becomes 6,
                // while 4 and 5 stay as they are.
                int status = Integer.parseInt(microArrayElement.getAttributeValue("status"));
                status = status | 4;
                arrayInfo.setStatus(status);
                String msgString = microArrayElement.getAttributeValue("name");
                String systemDisplayName =microArray.getName();
                if(msgString!=null && msgString.trim().length()>0)
                {
                    // The stored name may carry a $_# prefix. A plain name S1 gives name S1 and
                    // display name Global Display Name$_#S1. Global Display Name$_#S1 gives name
                    // S1 and keeps the whole text as the display name. Any other prefixed text is
                    // kept as the display name, but the name comes from the linked array. An
                    // absent or blank name uses the array's name in both places.
                    if(msgString.indexOf("$_#")==-1)
                    {
                        arrayInfo.setName(msgString);
                        arrayInfo.setDisplayName("Global Display Name$_#" + msgString.trim());
                    }
                    else
                    {
                        if(msgString.indexOf("Global Display Name") != -1)
                            arrayInfo.setName(msgString.substring(msgString.indexOf("$_#")+("$_#".length())));
                        else
                            arrayInfo.setName(systemDisplayName);
                        arrayInfo.setDisplayName(msgString.trim());
                    }
                }
                else
                {
                    arrayInfo.setName(systemDisplayName);
                    arrayInfo.setDisplayName("Global Display Name$_#" + systemDisplayName);
                }
                arrayInfoList.add(arrayInfo);
            }
        }
        return arrayInfoList;
    }

    /**
     * Saves or exports configuration data by job id. CGH rewrites the main data file; CGH_EXPORT
     * writes the data to CGH_EXPORT_DATA_FILENAME from param; WORKFLOW_EXPORT writes workflows to
     * EXPORT_WORKFLOW_FILENAME. Other ids raise CGHException 101, and I/O errors raise
     * CGHException 203. key is not used.
     */
    public void setValue(String key, String jobId, Object object, Object param) throws CGHException
    {
        logger.debug(CGHUtil.getDebugMsg(1130, "setValue"));
        if(jobId.equals("CGH"))
        {
            // The document is built before any file is touched, so a failure while building the
            // tree leaves the existing file as it was.
            Document cghDataDoc = createDocument((HashMap) object, jobId, false);
            FileOutputStream fout;
            try
            {
                //create back up
                appConfigFileName = CGHUtil.getProperty("CGHDataDirectory") + CGHConstants.CGH_DATACONFIG_FILENAME;
                File fileName =  new File(appConfigFileName);
                File bakFile = new File(appConfigFileName+".bak");
                // The backup path normally ends with the configuration file name plus .bak; if it
                // does not, the backup is marked for deletion when the JVM exits.
                if(!bakFile.getAbsolutePath().endsWith(CGHConstants.CGH_DATACONFIG_FILENAME+".bak"))
                {
                    bakFile.deleteOnExit();
                }
                // New content goes to a .tmp file first, so the live file is replaced only after
                // the whole document has been written.
                File tempFile = new File(appConfigFileName+".tmp");
                fout = new FileOutputStream(tempFile);
                OutputStreamWriter out = new OutputStreamWriter(fout,ENCODING);
                // Compact format with a four-space indent and the platform line separator; only
                // this branch also sets the encoding in the format.
                Format f = Format.getCompactFormat();
                f.setIndent("    ");
                f.setLineSeparator(System.getProperty("line.separator"));
                f.setEncoding(ENCODING);
                XMLOutputter xout = new XMLOutputter(f);
                xout.output(cghDataDoc, out);
                out.close();
                fout.close();
                // Replacement sequence: delete the old .bak, rename the current file to .bak, then
                // rename .tmp to the live name. Failures in these steps are logged, not thrown, so
                // the call returns normally even if the live file was not replaced.
                if(bakFile.exists() && fileName.exists())
                {
                    if(!bakFile.delete())
                        logger.error("Could not delete .bak file");
                }
                if (tempFile.exists())
                {
                    // The current file becomes the backup only when the .tmp file exists, which is
                    // the case after a completed write.
                    if(!fileName.renameTo(bakFile))
                        logger.error("Could not rename .xml file to .bak file");          
                }
                if(!tempFile.renameTo(new File(appConfigFileName)))
                    logger.error("Could not rename .tmpl file to .xml file");
            }
            catch(IOException e)
            {
                logger.error(CGHUtil.getDebugMsg(1010, e.getMessage()));
                throw new CGHException(203, e);
            }
        }
        else if (jobId.equals("CGH_EXPORT"))
        {
            // Exports pass removeComputedIntervals true, which leaves out Tracks and
            // GenotypeReferences. createExperimentNode also drops results, common aberrations and
            // CNVRs for CGH_EXPORT.
            Document cghDataDoc = createDocument((HashMap) object, jobId, true);
            FileOutputStream fout;
            String configFileName = "";
            try
            {
                // A null or non-HashMap param is rethrown as CGHException 203 before any file is
                // opened.
                configFileName =  (String)((HashMap)param).get("CGH_EXPORT_DATA_FILENAME");
            }
            catch(NullPointerException npe)
            {
                logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
                throw new CGHException(203,npe);
            }
            catch(ClassCastException cce)
            {
                logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
                throw new CGHException(203,cce);
            }
            try
            {
                // The export file is written directly, with no temporary file or backup.
                fout = new FileOutputStream(configFileName);
                OutputStreamWriter out = new OutputStreamWriter(fout,ENCODING);
                Format f = Format.getCompactFormat();
                f.setIndent("    ");
                f.setLineSeparator(System.getProperty("line.separator"));
                XMLOutputter xout = new XMLOutputter(f);
                xout.output(cghDataDoc, out);
                out.close();
                fout.close();
            }
            catch(IOException e)
            {
                logger.error(CGHUtil.getDebugMsg(1010, e.getMessage()));
                throw new CGHException(203, e);
            }
        }
        else if(jobId.equals("WORKFLOW_EXPORT"))
        {
            HashMap map = (HashMap) object;
            // The mode is read from param under the Integer key 30404. FE exports run workflows
            // through createRunWorkflowXml; any other value exports analysis methods. A null mode
            // throws NullPointerException at equals.
            String wfMode = (String) ((HashMap) param).get(30404);
            Element wExpElem = null;
            Document outDoc = null;
            Element elem = new Element("Application");
            if(wfMode.equals("FE"))
                wExpElem = CGHUtil.createRunWorkflowXml(map);
            else
                wExpElem = CGHUtil.createAnalysisMethodsElement(map);

            // The exported element gets version 6.7 and is wrapped in an Application root, the
            // root name getValue requires on WORKFLOW_IMPORT.
            wExpElem.setAttribute("version", "6.7");
            elem.addContent(wExpElem);
            outDoc = new Document(elem);
            FileOutputStream fout;
            String filterFile = "";
            try
            {
                // Same parameter checks as CGH_EXPORT, raising CGHException 203 for a null or
                // non-HashMap param.
                filterFile = (String)((HashMap)param).get("EXPORT_WORKFLOW_FILENAME");
            }
            catch(NullPointerException npe)
            {
                logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
                throw new CGHException(203,npe);
            }
            catch(ClassCastException cce)
            {
                logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
                throw new CGHException(203,cce);
            }
            try
            {
                fout = new FileOutputStream(filterFile);
                OutputStreamWriter out = new OutputStreamWriter(fout,ENCODING);
                Format f = Format.getCompactFormat();
                f.setIndent("    ");
                f.setLineSeparator(System.getProperty("line.separator"));
                XMLOutputter xout = new XMLOutputter(f);
                xout.output(outDoc, out);
                out.close();
                fout.close();
            }
            catch(IOException e)
            {
                logger.error(CGHUtil.getDebugMsg(1010, e.getMessage()));
                throw new CGHException(203, e);
            }
        }
        else
        {
            logger.error(CGHUtil.getDebugMsg(1010, "Unknown parameter: " + jobId));
            throw new CGHException(101);
        }
        logger.debug(CGHUtil.getDebugMsg(1131, "setValue"));
    }
    
    /**
     * Builds the map used when the file has no Data section, with an empty collection for each
     * core section. Experiments and TEExperiment share one instance here, though getValue replaces
     * both entries after reading experiments.
     */
    private HashMap createEmptyConfigurationData()
    {
        HashMap appDataMap;
        Designs designs;
        Experiments experiments;
        MicroArrays microArrays;
        Filters filters;
        CytoReports cytoReports;
        GeneLists geneLists;
        GenotypeReferences genotypeReferences;
        designs = new Designs();
        experiments = new Experiments();
        microArrays = new MicroArrays();
        filters = new Filters();
        cytoReports = new CytoReports();
        geneLists = new GeneLists();
        genotypeReferences = new GenotypeReferences();
        appDataMap = new HashMap();
        
        appDataMap.put("Designs", designs);
        appDataMap.put("MicroArrays", microArrays);
        appDataMap.put("Experiments", experiments);
        appDataMap.put("TEExperiment", experiments);
        appDataMap.put("Filters", filters);
        appDataMap.put("CytoReports", cytoReports);
        appDataMap.put("GeneLists", geneLists);
        appDataMap.put("GenotypeReferences", genotypeReferences);
        return appDataMap;
    }

    
    /**
     * Looks up the element with the given name and identifier in the application data configuration file.
     */
    private Element getElement(String elementName, String identifier)
    {
        Element results = null;
        
        // The file is reloaded on every call, so the search sees what is on disk rather than data
        // held in memory.
        appConfigFileName = CGHUtil.getProperty("CGHDataDirectory") + CGHConstants.CGH_DATACONFIG_FILENAME;
        Document doc = XMLHelper.getDocument(appConfigFileName);
        
        // Builds //<elementName>[@identifier="<identifier>"]; for example, Filter and f1 give
        // //Filter[@identifier="f1"]. The first match anywhere in the document is returned, or
        // null. XPath errors are logged and also give null.
        StringBuffer xPath = new StringBuffer("//");
        xPath.append(elementName);
        xPath.append("[@");
        xPath.append("identifier");
        xPath.append("=\"");
        xPath.append(identifier);
        xPath.append("\"]");
        
        XPath x = null;
        try
        {
            x = XPath.newInstance(xPath.toString());
            results = (Element) x.selectSingleNode(doc);
        }
        catch (JDOMException e)
        {
            logger.warn(e);
        }
        return results;
    }

    /**
     * Builds the whole configuration tree from the section map in a fixed child order: Data,
     * Experiments, optional TEExperiment, Filters, CytoReports, GeneLists, optional
     * ExperimentQueries, Tracks and GenotypeReferences unless removeComputedIntervals is set, then
     * Workflows and ProbeIdLists. Tracks come from the workspace, not from data.
     */
    private Document createDocument(HashMap data, String jobId, boolean removeComputedIntervals)
    {
        Experiments experiments = (Experiments)data.get("Experiments");
        Experiments teExperiments = (Experiments)data.get("TEExperiment");
        MicroArrays microArrays = (MicroArrays)data.get("MicroArrays");
        Designs designs = (Designs)data.get("Designs");
        Filters filters = (Filters)data.get("Filters");
        CytoReports cytoReports = (CytoReports)data.get("CytoReports");
        GeneLists geneLists = (GeneLists)data.get("GeneLists");
        GenotypeReferences genotypeReferences = (GenotypeReferences)data.get("GenotypeReferences");
        Workflows workflows = (Workflows)data.get("Workflows");
        ProbeIdLists probeIdLists = (ProbeIdLists)data.get("ProbeIdLists");
        Document cghDoc;
        Element rootEle = new Element("CGH");

        Element dataEle =  new Element("Data");
        // createDataNode fills the Designs element created here and appends it to Data before the
        // MicroArrays element; readDataNode finds both by name.
        createDataNode(microArrays,designs, dataEle, new Element("Designs"));
        rootEle.addContent(dataEle);
        rootEle.addContent( createExperimentNode(experiments, jobId));
        // TEExperiment is written only when there is at least one TE experiment; readTEExperiments
        // treats an absent element as an empty list.
        if(teExperiments!=null && teExperiments.size() > 0)
            rootEle.addContent( createTEExperimentNode(teExperiments, jobId));
        rootEle.addContent( createFiltersNode(filters));
        rootEle.addContent( createCytoReportsNode(cytoReports));
        rootEle.addContent( createGeneListNode(geneLists));
        if (AbstractPersistenceType.getInstance().useSecondLevelCaching())
        {
            rootEle.addContent( createExperimentQueryNode((CGHExperimentQueries)data.get("ExperimentQueries")));
        }
        if(!removeComputedIntervals)
        {
            rootEle.addContent(createTracksNode());
            rootEle.addContent( createGenotypeReferenceNode(genotypeReferences));
        }
        rootEle.addContent(createWorkflowsNode(workflows));
        rootEle.addContent(createProbeIdListNode(probeIdLists));
        cghDoc = new Document(rootEle);
        return cghDoc;
    }

    /**
     * Writes one filter in the layout readFilter parses, with the type, includes and entitytype
     * attributes as text and one Condition child per condition.
     */
    private Element getFilterElemFor(Filter filter) 
    {
        Element filterEle = new Element("Filter");
        filterEle.setAttribute("name",filter.getName());
        filterEle.setAttribute("identifier",filter.getId());
        filterEle.setAttribute("entitytype",filter.getEntityType()+"");
        filterEle.setAttribute("type",Integer.toString(filter.getType()));
        filterEle.setAttribute("includes",Boolean.toString(filter.isIncludingFilter()));
        Element conditions = new Element("Conditions");
        for(int i=0, s=filter.getConditions().size();i<s;i++)
        {
            Condition cond = (Condition)filter.getConditions().get(i);
            Element condEle = new Element("Condition");
            String temp = cond.getPrevConditionOperator();
            // A null previous-condition operator is written as an empty prevCondition attribute.
            condEle.setAttribute("prevCondition",(temp==null)?"":temp);
            
            Element operandEle = new Element("operand");
            operandEle.setText(cond.getOperand());
            condEle.addContent(operandEle);

            Element operatorEle = new Element("operator");
            operatorEle.setText(cond.getOperator());
            condEle.addContent(operatorEle);
            
            Element valueEle = new Element("value");
            valueEle.setText(cond.getValue());
            condEle.addContent(valueEle);
            
            Element dataType = new Element("datatype");
            dataType.setText(Integer.toString(cond.getOperandDataType()));
            condEle.addContent(dataType);
            
            conditions.addContent(condEle);
            
        }
        filterEle.addContent(conditions);
        return filterEle;
    }

    /**
     * Writes each CytoReport with its flags as attributes and children for static text, workspace
     * settings, settings, parameters and chromosomes, the layout readCytoReports parses.
     */
    private Element createCytoReportsNode(CytoReports cytoReports) {
        Element cytoReportsElem = new Element("CytoReports");
        int size = cytoReports.size();
        for(int i=0;i<size;i++)
        {
            CytoReport report = (CytoReport) cytoReports.get(i);
            Element cytoReportElem = new Element("Report");
            cytoReportElem.setAttribute("name",report.getName());
            cytoReportElem.setAttribute("identifier",report.getId());
            cytoReportElem.setAttribute("entitytype",report.getEntityType()+"");
            cytoReportElem.setAttribute("password",report.getPassword());
            cytoReportElem.setAttribute("image",report.getImageType()+"");
            cytoReportElem.setAttribute("parameters",report.isShowParameters()+"");
            cytoReportElem.setAttribute("settings",report.isShowSettings()+"");
            cytoReportElem.setAttribute("table",report.isShowTable()+"");
            cytoReportElem.setAttribute("useWSSet",report.isUseWSSettings()+"");
            cytoReportElem.setAttribute("showFlatIntervals",report.isShowFlatIntervals()+"");

            Element textElement = new Element("text");
            textElement.setText(report.getStaticText());
            cytoReportElem.addContent(textElement);

            // Workspace settings, settings, parameters, then chromosomes; readCytoReports locates
            // each of these children by name.
            cytoReportElem.addContent(createWSNode(report));
            cytoReportElem.addContent(createInfoElemnts(report,"settings", "setting"));
            cytoReportElem.addContent(createInfoElemnts(report,"parameters", "parameter"));

            Element chrElement = new Element("chromosomes");
            chrElement.setAttribute("all",report.isShowImage()+"");

            String [] chromosomeNames = report.getChromosomeNames();
            for(String chromosomeName: chromosomeNames)
            {
                CytoReport.Chromosome chromosome = report.getChromosome(chromosomeName);
                Element eachChrElement = new Element("chromosome");
                eachChrElement.setAttribute("name", chromosome.getName());

                Element intsElement = new Element("intervals");
                intsElement.setAttribute("all",chromosome.isShowAllIntervals()+"");

                // Intervals are written in the order getIntervals returns them, each with start
                // and stop text.
                for(CytoReport.Interval interval:chromosome.getIntervals())
                {
                    Element intElement = new Element("interval");
                    Element start = new Element("start");
                    start.setText(interval.getStart()+"");
                    Element stop = new Element("stop");
                    stop.setText(interval.getStop()+"");
                    intElement.addContent(start);
                    intElement.addContent(stop);
                    intsElement.addContent(intElement);
                }
                eachChrElement.addContent(intsElement);
                chrElement.addContent(eachChrElement);
            }
            cytoReportElem.addContent(chrElement);

            cytoReportsElem.addContent(cytoReportElem);
            
        }
        return cytoReportsElem;
    }

    /**
     * Writes every declared field of the report's experimental condition class and of its direct
     * superclass. Fields marked NotForCytoReports and fields whose names start with class$ are
     * skipped. Each field becomes a setting with the field name and its toString value. A null
     * value, or one that cannot be read, leaves the value element empty.
     */
    private Element createWSNode(CytoReport report)
    {
        Element wsElement = new Element("workspace");
        Field [] fieldsFromReport = report.getExperimentalCondition().getClass().getDeclaredFields();
        Field [] fieldsFromBase = report.getExperimentalCondition().getClass().getSuperclass().getDeclaredFields();
        Field [] allFields = new Field[fieldsFromReport.length + fieldsFromBase.length];
        System.arraycopy(fieldsFromReport,0,allFields,0,fieldsFromReport.length);
        System.arraycopy(fieldsFromBase,0,allFields,fieldsFromReport.length,fieldsFromBase.length);
        Object object = null;
        Object value = null;
        for(Field field:allFields)
        {
            if(field.getAnnotation(NotForCytoReports.class) != null)
                continue;
            if(!field.getName().startsWith("class$"))
            {
                Element settingElement = new Element("setting");
                Element nameElement = new Element("name");
                nameElement.setText(field.getName());
                Element valueElement = new Element("value");

                try
                {
                    // setAccessible lets private fields be read; readCytoReports restores them
                    // through public String setters named after each field.
                    field.setAccessible(true);
                    object = field.get(report.getExperimentalCondition());
                    if(object!=null)
                    {
                        value = object;
                        valueElement.setText(value.toString());
                    }
                }
                catch (IllegalArgumentException e)
                {
                    logger.error(e);
                }
                catch (IllegalAccessException e)
                {
                    logger.error(e);
                }
                catch(Exception e)
                {
                    logger.error(e);
                }
                settingElement.addContent(nameElement);
                settingElement.addContent(valueElement);
                wsElement.addContent(settingElement);
            }
        }
        return wsElement;
    }

    /**
     * Writes the report's parameters or settings list under tagName, with one subTagName child per
     * entry holding name, label and default. tagName is matched against parameters or settings
     * without case.
     */
    private Element createInfoElemnts(CytoReport report, String tagName, String subTagName)
    {
        Element infoElements = new Element(tagName);
        ArrayList infoList = null;
        if(tagName.equalsIgnoreCase("parameters"))
        {
            infoList = report.getParameters();
        }
        else if(tagName.equalsIgnoreCase("settings"))
        {
            infoList = report.getSettings();
        }
        for(int i=0; i<infoList.size() ; i++)
        {
            CytoReport.Info info = (CytoReport.Info) infoList.get(i);
            Element parameterElement = new Element(subTagName);
            Element nameElement = new Element("name");
            nameElement.setText(info.getName());
            Element labelElement = new Element("label");
            labelElement.setText(info.getLabel());
            Element defaultElement = new Element("default");
            defaultElement.setText(info.getDefaultVal());
            parameterElement.addContent(nameElement);
            parameterElement.addContent(labelElement);
            parameterElement.addContent(defaultElement);
            infoElements.addContent(parameterElement);
        }
        return infoElements;
    }


    /**
     * Appends the Designs element passed in, then a new MicroArrays element, to rootEle. A
     * DesignWrapper gets isSNPDesign true and its SNP design as a nested SNPDesign element. Full
     * arrays come from the main list; half arrays come from the half list and are marked HALF.
     */
    private void createDataNode(MicroArrays microArrays, Designs designs, Element rootEle, Element designsEle)
    {
        // Designs Element
        Element eachDesignEle;
        for(int i=0,s=designs.size();i<s;i++)
        {
            Design eachDesign = (Design)designs.get(i);
            // The outer Design element carries the fields of the design in the list, which for a
            // DesignWrapper is the wrapper itself; the nested SNPDesign element carries the inner
            // SNP design's fields.
            eachDesignEle = getDesignElement(eachDesign);
            boolean isSNPDesign = false;
            DesignWrapper designWrapper = null;
            if(eachDesign instanceof DesignWrapper)
            {
                designWrapper = (DesignWrapper)eachDesign;
                isSNPDesign = true;
            }
            eachDesignEle.setAttribute("isSNPDesign", Boolean.toString(isSNPDesign));
            
            eachDesignEle.addContent(getAttributesElementForDesign(eachDesign));
            // wrapper element
            if(designWrapper != null)
            {
                Element snpDesignEle = getDesignElement(designWrapper.getSnpDesign());
                snpDesignEle.addContent(getAttributesElementForDesign(eachDesign));
                eachDesignEle.addContent(snpDesignEle);
            }
            designsEle.addContent(eachDesignEle);
        }
        rootEle.addContent(designsEle);

        // MicroArays Element
        Element eachArrayEle;
        MicroArray microArray;
        Element microArraysEle = new Element("MicroArrays");
        // Iterates the keys of the main array map and looks each array up again by id. An array
        // whose element comes back null is left out.
        for(Iterator iterator=microArrays.getMicroArrayList().keySet().iterator();iterator.hasNext();)
        {
            microArray = microArrays.getMicroArrayByID((String)iterator.next());
            eachArrayEle = getMicroArrayElementFromMicroarray(microArray);
            if(eachArrayEle!=null)
            {
                boolean isSNPArray = false;
                if(microArray instanceof MicroArrayWrapper)
                {
                    isSNPArray = true;
                    IMicroArray imicroArray = ((MicroArrayWrapper)microArray).getSnpArray();
                    if(imicroArray instanceof SNPMicroArray)
                    {
                        Element snpMicroArrayEle = getMicroArrayElementFromMicroarray((SNPMicroArray)imicroArray);
                        if(snpMicroArrayEle!=null)
                        {
                            eachArrayEle.addContent(snpMicroArrayEle);
                        }
                    }
                }
                eachArrayEle.setAttribute("isSNPArray",isSNPArray+"");
                microArraysEle.addContent(eachArrayEle);
            }
        }

        // Half arrays are written inline with the same attributes as
        // getMicroArrayElementFromMicroarray, but with Import_Type HALF and no SNP child.
        // readDataNode uses that marker to put them back in the half list.
        for(Iterator iterator = microArrays.getHalfMicroArrayList().keySet().iterator();iterator.hasNext();)
        {
            microArray = microArrays.getMicroArrayByID((String)iterator.next());
            Element e2 = new Element("MicroArray");
            e2.setAttribute("name", microArray.getName() == null?"":microArray.getName());
            e2.setAttribute("identifier", microArray.getId() == null?"":(microArray.getId().endsWith("_expanded")?microArray.getId().replaceAll("_expanded", ""):microArray.getId()));
            String temp = microArray.getEntityType()+"";
            e2.setAttribute("entitytype", temp==null?"":temp);
            e2.setAttribute("barcode", microArray.getBarCode()==null?"":microArray.getBarCode());
            e2.setAttribute("Barcode", microArray.getBarCode()==null?"":microArray.getBarCode());
            e2.setAttribute("complete", String.valueOf(microArray.isComplete()));
            e2.setAttribute("Color", Integer.toString(microArray.getDisplayColor()));
            e2.setAttribute("Import_Type", "HALF");

            // designid loses _expanded as for full arrays; setArrayInfoFromElement adds it back
            // when expansion is on.
            String designIdentifier = microArray.getDesignIdentifier();
            if(designIdentifier==null)
                e2.setAttribute("designid","");
            else
                e2.setAttribute("designid", designIdentifier.endsWith("_expanded")?designIdentifier.replaceAll("_expanded", ""):designIdentifier);

            String cghVersion = microArray.getCghVersion();
            if(cghVersion!=null)
            {
                e2.setAttribute("cghversion", cghVersion);
            }else
            {
                e2.setAttribute("cghversion", "6.7");
            }

            String microArrayFormat = microArray.getFileFormat();
            if(microArrayFormat!=null)
            {
                e2.setAttribute("FileFormat", microArrayFormat);
            }else
            {
                e2.setAttribute("FileFormat", "Flat");
            }

            Iterator iterator2 =  microArray.getAttributesMap().entrySet().iterator();
            while(iterator2.hasNext())
            {
                Element attributesTypeElement = new Element("attributes");
                Map.Entry mapEntry = (Map.Entry)iterator2.next();
                String type = (String) mapEntry.getKey();
                Properties property = (Properties)mapEntry.getValue();

                Enumeration e = property.keys();
                while(e.hasMoreElements())
                {
                    String key = (String)e.nextElement();
                    Element attributeElement = new Element("attribute");
                    attributeElement.setAttribute("name",key);
                    attributeElement.setAttribute("value",property.getProperty(key)==null?"":property.getProperty(key).trim());
                    attributesTypeElement.addContent(attributeElement);
                }
                e2.addContent(attributesTypeElement);
            }
            microArraysEle.addContent(e2);
        }


        rootEle.addContent(microArraysEle);
    }

    /**
     * Builds a MicroArray element, or an SNPMicroArray element for an SNPMicroArray, and returns
     * null for a null array. Identifiers lose every _expanded occurrence, so A1_expanded is
     * written as A1. Absent values are written as empty strings or as the defaults 6.7 and Flat.
     */
    private Element getMicroArrayElementFromMicroarray(MicroArray microArray)
    {
        Element microArrayEle = null;
        if(microArray!=null)
        {
            microArrayEle = new Element("MicroArray");
            if (microArray instanceof SNPMicroArray)
            {
                microArrayEle = new Element("SNPMicroArray");
            }
            microArrayEle.setAttribute("name", microArray.getName() == null?"":microArray.getName());
            microArrayEle.setAttribute("identifier", microArray.getId() == null?"":(microArray.getId().endsWith("_expanded")?microArray.getId().replaceAll("_expanded", ""):microArray.getId()));
            String temp = microArray.getEntityType()+"";
            microArrayEle.setAttribute("entitytype", temp==null?"":temp);
            microArrayEle.setAttribute("barcode", microArray.getBarCode()==null?"":microArray.getBarCode());
            microArrayEle.setAttribute("Barcode", microArray.getBarCode()==null?"":microArray.getBarCode());
            microArrayEle.setAttribute("complete", String.valueOf(microArray.isComplete()));
            microArrayEle.setAttribute("Color", Integer.toString(microArray.getDisplayColor()));
            microArrayEle.setAttribute("Import_Type", "FULL");

            String designIdentifier = microArray.getDesignIdentifier();
            if(designIdentifier==null)
                microArrayEle.setAttribute("designid","");
            else
                microArrayEle.setAttribute("designid", designIdentifier.endsWith("_expanded")?designIdentifier.replaceAll("_expanded", ""):designIdentifier);

            String cghVersion = microArray.getCghVersion();
            if(cghVersion!=null)
            {
                microArrayEle.setAttribute("cghversion", cghVersion);
            }else
            {
                microArrayEle.setAttribute("cghversion", "6.7");
            }

            String microArrayFormat = microArray.getFileFormat();
            if(microArrayFormat!=null)
            {
                microArrayEle.setAttribute("FileFormat", microArrayFormat);
            }else
            {
                microArrayEle.setAttribute("FileFormat", "Flat");
            }

            // Writes one attributes element per entry of the array's attribute map. The map key
            // itself is not written; on reading, setArrayInfoFromElement recovers the grouping
            // from a MicroArray property in the set when it differs from the array name.
            Iterator iterator =  microArray.getAttributesMap().entrySet().iterator();
            while(iterator.hasNext())
            {
                Element attributesTypeElement = new Element("attributes");
                Map.Entry mapEntry = (Map.Entry)iterator.next();
                String type = (String) mapEntry.getKey();
                Properties property = (Properties)mapEntry.getValue();

                Enumeration e = property.keys();
                while(e.hasMoreElements())
                {
                    String key = (String)e.nextElement();
                    Element attributeElement = new Element("attribute");
                    attributeElement.setAttribute("name",key);
                    attributeElement.setAttribute("value",property.getProperty(key)==null?"":property.getProperty(key).trim());
                    attributesTypeElement.addContent(attributeElement);
                }
                microArrayEle.addContent(attributesTypeElement);
            }
        }
        return microArrayEle;
    }

    /**
     * Lists the design's attribute Properties as name/value pairs, the form
     * setDesignAttributesFromElement reads back. A null design gives an empty attributes element.
     */
    private Element getAttributesElementForDesign(Design eachDesign)
    {
        Element attributesElement = new Element("attributes");
        if(eachDesign != null)
        {
            Enumeration e = eachDesign.getAttributes().keys();
            Properties property = (Properties)eachDesign.getAttributes();

            while(e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                Element attributeElement = new Element("attribute");
                attributeElement.setAttribute("name",key);
                attributeElement.setAttribute("value",property.getProperty(key));
                attributesElement.addContent(attributeElement);
            }

        }
        return attributesElement;
    }

    /**
     * Builds a Design element, or an SNPDesign element for an SNPDesign, and returns null for a
     * null design. type and genomeBuild are written only when present, and GC only for non-SNP
     * designs.
     */
    private Element getDesignElement(Design design)
    {
        if(design == null)
            return null;
        Element designEle = new Element("Design");
        if (design instanceof SNPDesign)
        {
            designEle = new Element("SNPDesign");
        }
        designEle.setAttribute("name", design.getName());
        String designIdentifier = design.getId();
        // Example: D1_expanded is written as D1, the form setArrayInfoFromElement expects before
        // it adjusts for expansion.
        designIdentifier = designIdentifier.endsWith("_expanded")?designIdentifier.replaceAll("_expanded", ""):designIdentifier;
        designEle.setAttribute("identifier", designIdentifier);

        
        String temp = design.getEntityType()+"";
        designEle.setAttribute("entitytype", temp==null?"":temp);

        String cghVersion = design.getCghVersion();
        if(cghVersion!=null)
        {
            designEle.setAttribute("cghversion", cghVersion);
        }else
        {
            designEle.setAttribute("cghversion", "6.7");
        }

        String type = design.getType();
        if(type!=null)
        {
            designEle.setAttribute("type", type);
        }
        //isFused
        designEle.setAttribute("isFused", Boolean.toString(design.isFused()));

        //Genome Build
        String genomeBuild = design.getGenomeBuild();
        if (genomeBuild != null)
        {
            designEle.setAttribute("genomeBuild", genomeBuild);
        }
        if (!(design instanceof SNPDesign))
        {
            designEle.setAttribute("GC", design.getAllWindowSizesforGCasString());
        }
        return designEle;
    }


    /**
     * Writes each gene list with its colour as the signed RGB int from getRGB, which readGeneLists
     * turns back into a Color.
     */
    private Element createGeneListNode(GeneLists geneLists) {
         Element geneListsElem = new Element("GeneLists");
        int size = geneLists.size();
        for(int i=0;i<size;i++)
        {
            GeneList geneList = (GeneList) geneLists.get(i);
            Element geneListElem = new Element("GeneList");
            geneListElem.setAttribute("name",geneList.getName());
            geneListElem.setAttribute("identifier",geneList.getId());
            geneListElem.setAttribute("entitytype",geneList.getEntityType()+"");
            geneListElem.setAttribute("Description",geneList.getDescription());
            geneListElem.setAttribute("genomeBuild",geneList.getGenomeBuild());
            
            geneListElem.setAttribute("Color", ""+geneList.getGeneListColor().getRGB());
            geneListsElem.addContent(geneListElem);
        }
        return geneListsElem;
    }


    /**
     * Writes every track held by the workspace and ignores any Tracks entry in the data map. An
     * attributes child is added only when the track has at least one attribute.
     */
    private Element createTracksNode()
    {
        Element tracksElement = new Element("Tracks");
        Track track = null;
        ArrayList tracksList = ws.getTracks().getAllTracks();
        int totalNoOfTracks = tracksList.size();
        for(int i=0;i<totalNoOfTracks;i++)
        {
            track = (Track)tracksList.get(i);
            Element eachTracksElement = new Element("Track");
            eachTracksElement.setAttribute("name",track.getTrackName());
            eachTracksElement.setAttribute("identifier",track.getId());
            eachTracksElement.setAttribute("Description",track.getDescription());
            eachTracksElement.setAttribute("species",track.getSpecies());
            eachTracksElement.setAttribute("genomeBuild",track.getBuildName());
            eachTracksElement.setAttribute("format",track.getFormatType());
            eachTracksElement.setAttribute("selected",String.valueOf(track.isVisible()));
            eachTracksElement.setAttribute("ShowInReport",String.valueOf(track.isShowInReport()));
            // Color is written as the getRGB int and entitytype as text; readTracks parses both
            // back.
            eachTracksElement.setAttribute("Color", ""+track.getColor().getRGB());
            eachTracksElement.setAttribute("entitytype", ""+track.getEntityType());

            //attributes
            Properties attributes = track.getAttributes();
            if(attributes != null && attributes.size() > 0)
            {
                Element attributesElement = new Element("attributes");
                Set attributesSet = attributes.entrySet();
                for(Iterator iterator = attributesSet.iterator();iterator.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String)entry.getKey();
                    String value = (String)entry.getValue();
                    Element attributeElement = new Element("attribute");
                    attributeElement.setAttribute("name",key);
                    attributeElement.setAttribute("value",value==null?"":value.trim());
                    attributesElement.addContent(attributeElement);
                }
                eachTracksElement.addContent(attributesElement);
            }
            tracksElement.addContent(eachTracksElement);
        }

        return tracksElement;

    }

    /**
     * Writes name, identifier and entity type for each genotype reference, the three attributes
     * readGenotypeReferences reads.
     */
    private Element createGenotypeReferenceNode(GenotypeReferences genotypeReferences)
    {
        Element genotypeReferencesElement = new Element("GenotypeReferences");
        GenotypeReference genotypeReference = null;
        ArrayList genotypeReferenceList = genotypeReferences.getAllGenotypeReference();
        int totalNoOfGenotypeReferences = genotypeReferenceList.size();
        for(int i=0;i<totalNoOfGenotypeReferences;i++)
        {
            genotypeReference = (GenotypeReference)genotypeReferenceList.get(i);
            Element genotypeReferenceElement = new Element("GenotypeReference");
            genotypeReferenceElement.setAttribute("name",genotypeReference.getName());
            genotypeReferenceElement.setAttribute("identifier",genotypeReference.getId());
            genotypeReferenceElement.setAttribute("entitytype",""+genotypeReference.getEntityType());
            genotypeReferencesElement.addContent(genotypeReferenceElement);
        }

        return genotypeReferencesElement;
    }

    private Element createFiltersNode(Filters filters) {
       Element filtersElem = new Element("Filters");
        int size = filters.size();
        for(int i=0;i<size;i++)
        {
            filtersElem.addContent(getFilterElemFor((Filter) filters.get(i)));
        }
        return filtersElem;
    }

    /**
     * Writes Workflow elements followed by paramset elements; a null Workflows object produces an
     * empty Workflows element.
     */
    private Element createWorkflowsNode(Workflows workflows)
    {
        Element workflowsElem = new Element("Workflows");
        if(workflows==null)
            return workflowsElem;
        
        ArrayList wList = workflows.getWorkflowList();
        int size = wList.size();
        for(int i=0;i<size;i++)
        {
            Workflow wf = (Workflow) wList.get(i);
            Element wfElem = new Element("Workflow");
            wfElem.setAttribute("name",wf.getName());
            // A workflow without an id gets a random one from 0 to 999: a Math.random() result of
            // 0.4567 gives 456.
            if(null == wf.getId())
            {
                int id = (int)(Math.random()*1000);
                wfElem.setAttribute("id", id + "");
            }
            else
            {
                wfElem.setAttribute("id",wf.getId());
            }
            wfElem.setAttribute("entitytype",wf.getEntityType()+"");
            wfElem.setAttribute("type",wf.getType());
            boolean passwordIsApplied = wf.isPasswordApplied();
            String password = wf.getPassword();
            // The password attribute is written only when a password is applied and is non-null.
            if(passwordIsApplied && password!=null)
                wfElem.setAttribute("password",password);

            // Each linked parameter set id becomes a Paramset child of the workflow.
            int[] paramsetIdArray = wf.getParamsetId();
            for(int j=0; j<paramsetIdArray.length;j++)
            {
                Element paramIdElem = new Element("Paramset");
                paramIdElem.setAttribute("id", Integer.toString(paramsetIdArray[j]));
                wfElem.addContent(paramIdElem);
            }
            workflowsElem.addContent(wfElem);
        }

        ArrayList pList = workflows.getParameterSetList();
        size = pList.size();
        for(int i=0; i<size;i++)
        {
            ParameterSet ps = (ParameterSet) pList.get(i);
            Element psElem = new Element("paramset");
            psElem.setAttribute("id", Integer.toString(ps.getId()));
            psElem.setAttribute("type",ps.getType());

            HashMap map = ps.getParameterList();
            Set keys = map.keySet();

            // Parameters are written in HashMap key order. A null value leaves out the value
            // attribute and is only logged.
            for(String key : (Set<String>)keys )
            {
                ParameterSet.Parameter p = (ParameterSet.Parameter) map.get(key);
                Element paramElem = new Element("param");
                paramElem.setAttribute("id", Integer.toString(p.id));
                paramElem.setAttribute("key", p.getKeyString());
                paramElem.setAttribute("name", p.getName());
                paramElem.setAttribute("type", p.getType());
                if(null == p.value)
                {
                  logger.debug("value for "+p.getName() + "is null");  
                }
                else
                {
                    paramElem.setAttribute("value", p.value.toString());
                }
                psElem.addContent(paramElem);
            }
            workflowsElem.addContent(psElem);
        }
        
        return workflowsElem;
    }

    /**
     * Writes each experiment with its attributes, results per context, description, version, array
     * references, common aberrations and CNVRs. For CGH_EXPORT the results, aberration and CNVR
     * sections are left out.
     */
    private Element createExperimentNode(Experiments experiments, String jobId)
    {
        Element experimentsElem = new Element("Experiments");
        Experiment experiment;
        
        for(int i=0, s=experiments.size();i<s;i++)
        {
            experiment = (Experiment)experiments.get(i);
            // Experiments whose names both start and end with Temp are not written; examples are
            // TempA1Temp and plain Temp.
            if(!(experiments.get(i).getName().startsWith("Temp")&&experiments.get(i).getName().endsWith("Temp")))
            {

                Element experimentElem = new Element("Experiment");
                experimentElem.setAttribute("name",experiment.getName());
                experimentElem.setAttribute("identifier",experiment.getId());
                experimentElem.setAttribute("entitytype",experiment.getEntityType()+"");
                // A null genome build is written as an empty attribute, which readExperiments
                // turns back into null.
                if (experiment.getGenomeBuild() != null)
                {
                    experimentElem.setAttribute("genomeBuild",experiment.getGenomeBuild());
                }
                else
                {
                    experimentElem.setAttribute("genomeBuild","");                
                }

                ExperimentResultList resultList = experiment.getExperimentResultList();
                // Results are grouped per context, with that context's selected id or an empty
                // string. Contexts without results get no ContextResults element, but the Results
                // element is still added.
                if(resultList != null && !(jobId.equals("CGH_EXPORT")))
                {
                    Element resultsElem = new Element("Results");
                    String [] contextNames = resultList.getContextNames();

                    for(int k=0; k<contextNames.length; k++)
                    {
                        ArrayList perContextResultIdMaps = resultList.getResult(contextNames[k]);
                        if(perContextResultIdMaps != null && perContextResultIdMaps.size() > 0)
                        {
                            Element contextResultsElem = new Element("ContextResults");
                            contextResultsElem.setAttribute("context", contextNames[k]);
                            String selectedRsultIdInContext = resultList.getSelectedResultInContext(contextNames[k]);
                            contextResultsElem.setAttribute("selected", selectedRsultIdInContext == null ? "" : selectedRsultIdInContext);
                            for(Iterator iterator = perContextResultIdMaps.iterator(); iterator.hasNext();)
                            {
                                ExpResultIdNameMap resultIdMap = (ExpResultIdNameMap) iterator.next();
                                Element resultElem = new Element("Result");
                                resultElem.setAttribute("identifier", resultIdMap.getId());
                                resultElem.setAttribute("name", resultIdMap.getName());
                                resultElem.setAttribute("AbrResultIds", resultIdMap.getAllAbrResultIds());
                                contextResultsElem.addContent(resultElem);
                            }
                            resultsElem.addContent(contextResultsElem);
                        }
                    }
                    experimentElem.addContent(resultsElem);
                }

                // workflowID is -1 unless the experiment is a workflow experiment with a non-null
                // id.
                if(experiment.isWorkflow() && experiment.getWorkflowId()!=null)
                    experimentElem.setAttribute("workflowID",experiment.getWorkflowId());
                else
                    experimentElem.setAttribute("workflowID","-1");

                String desc = experiment.getDescription();
                if(desc!=null)
                {
                    Element desElem = new Element("Description");
                    desElem.addContent(desc);
                    experimentElem.addContent(desElem);
                }

                String cghVersion = experiment.getCghVersion();
                if(cghVersion!=null)
                {
                    experimentElem.setAttribute("cghversion", cghVersion);
                }else
                {
                    experimentElem.setAttribute("cghversion", "6.7");
                }

                // An experiment without arrays still gets an empty MicroArrays element.
                MicroArrayInfo [] arrays = experiment.getArrays();
                Element microArraysElem = new Element("MicroArrays");
                if(arrays != null)
                {
                    for(int j=0; j<arrays.length;j++)
                    {
                        IMicroArray array = arrays[j].getArray();
                        // A CombinedMicroArray is flattened into one ExpArrayInfo per member
                        // array, while a plain MicroArray gives a single entry; arrays of any
                        // other type are not written. microarrayid loses _expanded, the reverse of
                        // the adjustment made when arrays are read.
                        if(array instanceof CombinedMicroArray)
                        {
                            ArrayList combinedArrays = ((CombinedMicroArray)arrays[j].getArray()).getMicroArrayInfoList();
                            if(combinedArrays != null)
                            {
                                int totalNoOfCombinedArrays = combinedArrays.size();
                                for(int k=0;k < totalNoOfCombinedArrays; k++)
                                {
                                    MicroArrayInfo info = (MicroArrayInfo)combinedArrays.get(k);
                                    Element arrayInfoElem = new Element("ExpArrayInfo");
                                    arrayInfoElem.setAttribute("name",info.getCompleteName()==null?"":info.getCompleteName());
                                    String designIdentifier = info.getArray().getId();
                                    if(designIdentifier==null)
                                        arrayInfoElem.setAttribute("microarrayid","");
                                    else
                                        arrayInfoElem.setAttribute("microarrayid", designIdentifier.endsWith("_expanded")?designIdentifier.replaceAll("_expanded", ""):designIdentifier);
                                    
                                    // status is written as stored; getArrayInfo sets bit 4 again
                                    // on reading, which leaves values that already have it
                                    // unchanged.
                                    arrayInfoElem.setAttribute("status",Integer.toString(info.getStatus()));
                                    microArraysElem.addContent(arrayInfoElem);
                                }
                            }
                        }
                        else
                        {
                            if(array instanceof MicroArray)
                            {
                                Element arrayInfoElem = new Element("ExpArrayInfo");
                                arrayInfoElem.setAttribute("name",arrays[j].getCompleteName()==null?"":arrays[j].getCompleteName());
                                String designIdentifier = arrays[j].getArray().getId();
                                if(designIdentifier==null)
                                    arrayInfoElem.setAttribute("microarrayid","");
                                else
                                    arrayInfoElem.setAttribute("microarrayid", designIdentifier.endsWith("_expanded")?designIdentifier.replaceAll("_expanded", ""):designIdentifier);

                                arrayInfoElem.setAttribute("status",Integer.toString(arrays[j].getStatus()));
                                microArraysElem.addContent(arrayInfoElem);
                            }
                        }
                    }
                }
                experimentElem.addContent(microArraysElem);

                // Common aberration list
                ArrayList <String>commonAberrationsList = experiment.getCommonAberrations();
                // Each common aberration string has the form id#name#resultId, for example ca7#Run
                // 1#r3, and is split on # into identifier, name and ParentId. readExperiments
                // keeps it only while result r3 is kept.
                if(commonAberrationsList.size() > 0 && !(jobId.equals("CGH_EXPORT")))
                {
                    Element commonAberrationsElem = new Element("CommonAberrations");
                    Element commonAberrationElem = null;
                    for (String commonAbr :commonAberrationsList)
                    {
                        String [] attrs = (commonAbr.split("#"));
                        commonAberrationElem = new Element("CommonAberrationInfo");
                        commonAberrationElem.setAttribute("identifier",attrs[0]);
                        commonAberrationElem.setAttribute("name",attrs[1]);
                        commonAberrationElem.setAttribute("ParentId",attrs[2]);       // Result ID
                        commonAberrationsElem.addContent(commonAberrationElem);
                    }
                    experimentElem.addContent(commonAberrationsElem);
                }

                // CNVR list
                ArrayList <String>cnvrsList = experiment.getCNVRs();
                // CNVR strings use the same id#name#resultId layout and the same ParentId check on
                // reading.
                if(cnvrsList.size() > 0 && !(jobId.equals("CGH_EXPORT")))
                {
                    Element cnvrsElem = new Element("CNVRs");
                    Element cnvrElem = null;
                    for (String cn :cnvrsList)
                    {
                        String [] attrs = cn.split("#");
                        cnvrElem = new Element("CNVRInfo");
                        cnvrElem.setAttribute("identifier",attrs[0]);
                        cnvrElem.setAttribute("name",attrs[1]);
                        cnvrElem.setAttribute("ParentId",attrs[2]);       // Result ID
                        cnvrsElem.addContent(cnvrElem);
                    }
                    experimentElem.addContent(cnvrsElem);
                }
                experimentsElem.addContent(experimentElem);

            }
        }
        return experimentsElem;
    }
    
    /**
     * Writes every query of the given collection in index order, or of the CGHExperimentQueries
     * singleton when null is passed.
     */
    private Element createExperimentQueryNode(CGHExperimentQueries experimentQueries) 
    {
       Element experimentQueriesElem = new Element("ExperimentQueries");
       CGHExperimentQueries queriesToWrite = experimentQueries;
       if( null == queriesToWrite)
       {
           queriesToWrite = CGHExperimentQueries.getInstance();
       }
       for(int i=0, size=queriesToWrite.getSize();i<size;i++)
       {
           experimentQueriesElem.addContent(getExperimentQueryElemFor((CghExperimentQuery) queriesToWrite.getQueryByIndex(i)));
       }
       return experimentQueriesElem;
    }

    /**
     * Writes the condition's toString as its text, with type and operator children.
     * readExperiemntQuery parses this layout back through CGHQueryCondition and
     * CGHConditionType.valueOf.
     */
    private Element getExperimentQueryElemFor(CghExperimentQuery query) 
    {
        Element queryEleme = new Element("ExperimentQuery");
        queryEleme.setAttribute("name",query.getName());
        queryEleme.setAttribute("identifier",query.getId());
        queryEleme.setAttribute("entitytype",query.getEntityType()+"");
        Element conditions = new Element("Conditions");
        for(int i=0, s=query.getConditions().size();i<s;i++)
        {
            CGHQueryCondition cond = (CGHQueryCondition)query.getConditions().get(i);
            Element condEle = new Element("Condition");
            condEle.setText(cond.toString());
            Element type = new Element("type");
            type.setText(cond.getConditionType().toString());
            condEle.addContent(type);

            Element operator = new Element("operator");
            operator.setText(cond.getOperator());
            condEle.addContent(operator);
            conditions.addContent(condEle);
        }
        queryEleme.addContent(conditions);
        return queryEleme;
    }

    /**
     * Writes each SeqExperiment with the same attributes as createExperimentNode but no results or
     * arrays. It adds the SeqSample and Track children that readTEExperiments requires.
     */
    private Element createTEExperimentNode(Experiments teExperiments, String jobId)
    {
        Element experimentsElem = new Element("TEExperiment");
        SeqExperiment experiment;
        
        for(int i=0, s=teExperiments.size();i<s;i++)
        {
            experiment = (SeqExperiment)teExperiments.get(i);
            Element experimentElem = new Element("Experiment");
                experimentElem.setAttribute("name",experiment.getName());
                experimentElem.setAttribute("identifier",experiment.getId());
                experimentElem.setAttribute("entitytype",experiment.getEntityType()+"");
                if (experiment.getGenomeBuild() != null)
                {
                    experimentElem.setAttribute("genomeBuild",experiment.getGenomeBuild());
                }
                else
                {
                    experimentElem.setAttribute("genomeBuild","");                
                }

                if(experiment.isWorkflow() && experiment.getWorkflowId()!=null)
                    experimentElem.setAttribute("workflowID",experiment.getWorkflowId());
                else
                    experimentElem.setAttribute("workflowID","-1");

                String desc = experiment.getDescription();
                if(desc!=null)
                {
                    Element desElem = new Element("Description");
                    desElem.addContent(desc);
                    experimentElem.addContent(desElem);
                }

                String cghVersion = experiment.getCghVersion();
                if(cghVersion!=null)
                {
                    experimentElem.setAttribute("cghversion", cghVersion);
                }else
                {
                    experimentElem.setAttribute("cghversion", "6.7");
                }

				// SeqSample and Track texts are added with addContent; readTEExperiments reads
				// them back with getValue.
				Element ss = new Element("SeqSample");
				ss.addContent(experiment.seqSampleName);
				experimentElem.addContent(ss);
				
				Element t = new Element("Track");
				t.addContent(experiment.trackName);
				experimentElem.addContent(t);
				
                experimentsElem.addContent(experimentElem);

        }
        return experimentsElem;
    }


    /**
     * Reads ProbeIdList elements with name, identifier, entity type and Description. Entity type
     * follows the shared rule, and Description is null when absent.
     */
    private ProbeIdLists readProbeIdLists(Element root, boolean fromImport)
    {
        Element probeIdListsElement = root.getChild("ProbeIdLists");
        ProbeIdLists probeIdLists = new ProbeIdLists();
        if (probeIdListsElement != null)
        {
            for(Iterator iterator = probeIdListsElement.getChildren("ProbeIdList").iterator();iterator.hasNext();)
            {
                ProbeIdList probeIdList = new ProbeIdList();
                Element probeIdListElement = (Element)iterator.next();
                probeIdList.setName(probeIdListElement.getAttributeValue("name"));
                probeIdList.setId(probeIdListElement.getAttributeValue("identifier"));
                String entityTypeStr =  probeIdListElement.getAttributeValue("entitytype");
                int entityType = 0;
                if (!fromImport && AbstractPersistenceType.getInstance().isRDBMS() && entityTypeStr!=null)
                {
                    try
                    {
                        entityType = Integer.parseInt(entityTypeStr);
                    }
                    catch (NumberFormatException e)
                    {
                        //
                    }
                }
                probeIdList.setEntityType(entityType);

                String description = probeIdListElement.getAttributeValue("Description");
                probeIdList.setDescription(description);
                probeIdLists.addProbeIdList(probeIdList);
            }
        }
        return probeIdLists;
    }

    /**
     * Writes each probe id list with the four attributes readProbeIdLists reads.
     */
    private Element createProbeIdListNode(ProbeIdLists probeIdLists)
    {
         Element probeIdListsElem = new Element("ProbeIdLists");
        int size = probeIdLists.size();
        for(int i=0;i<size;i++)
        {
            ProbeIdList probeIdList = (ProbeIdList) probeIdLists.get(i);
            Element probeIdListElem = new Element("ProbeIdList");
            probeIdListElem.setAttribute("name",probeIdList.getName());
            probeIdListElem.setAttribute("identifier",probeIdList.getId());
            probeIdListElem.setAttribute("entitytype",probeIdList.getEntityType()+"");
            probeIdListElem.setAttribute("Description",probeIdList.getDescription());
            probeIdListsElem.addContent(probeIdListElem);
        }
        return probeIdListsElem;
    }
    public void delete(String elem)
    {

    }
}
