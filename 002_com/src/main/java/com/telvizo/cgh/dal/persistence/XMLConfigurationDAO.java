/*
 * Reads and writes the application's XML configuration with JDOM: getValue turns the main data
 * file, an import file or a workflow file into a HashMap of entity collections, and setValue turns
 * such a map back into an XML document written to the cached data file or to an export path. On
 * reading, the Data node yields designs and microarrays first, and the microarrays are then passed
 * to the experiment reader so that each experiment's array entries resolve by id. Workflow import
 * instead walks AnalysisMethod or Workflow elements under an Application root and builds one map
 * of parsed pieces per workflow. Filter conditions that name tracks or probe ID lists are resolved
 * through the shared WorkSpace, and a failed lookup is signalled through the filterErrorFlag
 * field, which the analysis-method reader clears before and checks after each readFilter call.
 * Most readers keep a file's entitytype only in RDBMS persistence mode outside imports and use 0
 * otherwise.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.annotations.NotForCytoReports;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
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
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * ConfigurationDAO implementation for XML file
 *
 */
public class XMLConfigurationDAO extends ConfigurationDAO {

    private static final Logger logger = Logger.getLogger(XMLConfigurationDAO.class.getName());
    /**
     * Workspace singleton taken when the DAO is created; readFilter resolves tracks and probe ID
     * lists through it, createTracksNode writes its tracks, and workflow import reads the chosen
     * workflow type from it.
     */
    private WorkSpace ws = WorkSpace.getInstance();
    /**
     * Read once from the defaultEncoding property when the class loads; every OutputStreamWriter
     * in setValue uses it.
     */
    private static final String ENCODING = CGHUtil.getProperty("defaultEncoding");

    /**
     * Path of the main configuration file; getValue and setValue both recompute it from the cached
     * data directory before using it for the CGH type, so a directory change between calls is
     * picked up.
     */
    String appConfigFileName = CGHUtil.getCachedDataDirectory() + "dataconfig.xml";
    /**
     * Set to true by readFilter when a referenced track or probe ID list cannot be found, which
     * lets a caller tell that failure apart from a null filter for other reasons; readFilter never
     * clears it, so a caller has to reset it before each call it wants to check.
     */
    private boolean filterErrorFlag = false;

    /**
     * The column bounds are ignored; the call behaves exactly like the three-argument getValue.
     */
    @Override
    public Object getValue(String key, String type, Object initParam, int column1, int column2) throws CGHException {
        return getValue(key, type, initParam);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getValue(String key, String type, Object initParam) throws CGHException {
        // Debug codes 1130 and 1131 mark entry and exit of getValue in the log.
        logger.debug(CGHUtil.getDebugMsg(1130, "getValue"));
        // Result map; for CGH types it is filled with entity collections, while for
        // WORKFLOW_IMPORT it is replaced by a fresh map holding only Workflows, or returned empty
        // when the file has no matching workflow elements.
        HashMap complete = new HashMap();
        MicroArrays arrays = null;
        String inputFileName = "";
        // Passed down to the readers; when true, most of them ignore the entitytype attributes in
        // the file, so imported entities start with entity type 0.
        boolean isImportingData = false;
        // The main configuration always comes from dataconfig.xml in the cached data directory,
        // whatever key or initParam is given.
        if (type.equals("CGH")) {
            appConfigFileName = CGHUtil.getCachedDataDirectory() + "dataconfig.xml";
            // inputFileName is the path handed to XMLHelper below; for CGH it equals
            // appConfigFileName.
            inputFileName = appConfigFileName;
        } else if (type.equals("CGH_IMPORT")) {
            try {

                // initParam has to be a HashMap whose CGH_IMPORT_DATA_FILENAME entry names the
                // file; a null map or a map of another type is only logged and leaves
                // inputFileName empty.
                inputFileName = (String) ((HashMap) initParam).get("CGH_IMPORT_DATA_FILENAME");
                isImportingData = true;
            } catch (NullPointerException e) {
                logger.error("Unable to determine input file name, auxillary parameters null");
            } catch (ClassCastException ex) {
                logger.error("Unable to determine input file name...\n" + ex.getMessage());
            }
        }
        // Workflow import uses the same CGH_IMPORT_DATA_FILENAME entry and the same failure
        // handling as CGH_IMPORT; being a separate if does not matter because type can only equal
        // one of the strings.
        if (type.equals("WORKFLOW_IMPORT")) { // import workflow xml
            try {
                inputFileName = (String) ((HashMap) initParam).get("CGH_IMPORT_DATA_FILENAME");
                isImportingData = true;
            } catch (NullPointerException e) {
                logger.error("Unable to determine input file name, auxillary parameters null");
            } catch (ClassCastException ex) {
                logger.error("Unable to determine input file name...\n" + ex.getMessage());
            }
        }
        // When inputFileName is left empty, for example after a bad initParam, root is expected to
        // be null and the CGH paths return null.
        // XMLHelper reads with JDOM 1; the document is carried over to the JDOM 2 elements used here.
        Element root = null;
        org.jdom.Document jdom1Document = XMLHelper.getDocument(inputFileName);
        try {
            // When XMLHelper returns null, root simply stays null and no warning is logged here.
            if (jdom1Document != null)
                root = new org.jdom2.input.DOMBuilder().build(new org.jdom.output.DOMOutputter().output(jdom1Document)).getRootElement();
        } catch (org.jdom.JDOMException e) {
            // A conversion failure is only logged; root stays null, and both the CGH and the
            // workflow branches then return null.
            logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
        }
        // Experiments are read after readDataNode because their ExpArrayInfo entries are resolved
        // against the arrays it returns.
        if (type.equals("CGH") || type.equals("CGH_IMPORT")) {
            if (root == null)
                return null;
            Element data = root.getChild("Data");
            // Without a Data node the empty defaults are used and arrays stays null for
            // readExperiments; the puts below then replace the default Experiments, Filters,
            // CytoReports, GeneLists and GenotypeReferences, so only Designs, MicroArrays and
            // TEExperiment of the defaults remain.
            if (data == null)
                complete = createEmptyConfigurationData();
            else
                arrays = readDataNode(data, complete, isImportingData);
            // Each collection goes in under a fixed key that callers look up; a file with no
            // Tracks or GenotypeReferences node still yields an empty collection object under that
            // key rather than a missing key.
            complete.put("Experiments", readExperiments(root, arrays, type, isImportingData));
            complete.put("Filters", readFilters(root, isImportingData));
            complete.put("CytoReports", readCytoReports(root));
            complete.put("GeneLists", readGeneLists(root, isImportingData));
            complete.put("Tracks", readTracks(root, isImportingData));
            complete.put("GenotypeReferences", readGenotypeReferences(root, isImportingData));
            complete.put("Workflows", readWorkflows(root));

        } else if (type.equals("WORKFLOW_IMPORT")) {
			if (root == null)
				return null;

			// setValue writes workflow exports under an Application root, so any other root name,
			// compared without case, makes the import return null.
			if (!root.getName().equalsIgnoreCase("Application"))
				return null;
			// The workspace value chooses the element set: Analysis Method, compared without case,
			// reads AnalysisMethods/AnalysisMethod, and any other value reads Workflows/Workflow.
			String workflowType = "Analysis Method";
			// workspace key of the current workflow type
			Object wfType = ws.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE);
			// A non-null workspace value has to be a String, as it is cast without a check.
			if(wfType != null)
				workflowType = (String) wfType;
			if(workflowType.equalsIgnoreCase("Analysis Method")) {
			
				Element wfNode = root.getChild("AnalysisMethods");
				if (wfNode != null) {
					List workflows = (List)wfNode.getChildren("AnalysisMethod");
					if (workflows != null && !workflows.isEmpty()) {
						// Each workflow's pieces go into wfmap keyed by its name attribute, so two
						// workflows with the same name leave only the later one; a single invalid
						// workflow makes the whole import return null instead of a partial result.
						complete = new HashMap();
						HashMap wfmap = new HashMap();
						for (int i = 0; i < workflows.size(); i++) {
							Element wfElement = (Element)workflows.get(i);
							if(wfElement == null)
								continue;
							HashMap dataToAdd = new HashMap();
							if(!createEntitiesForAnalysisWorkflow(wfElement, dataToAdd, isImportingData)){
								return null;
							}else{
								// createEntitiesForAnalysisWorkflow has already checked the name
								// and stored the attribute map under WF_ATTRIBUTEMAP, so its name
								// is the key here.
								Object wfAttrMap = dataToAdd.get("WF_ATTRIBUTEMAP");
								if(wfAttrMap != null)
									wfmap.put((String)((HashMap)wfAttrMap).get("name"), dataToAdd);
							}
						}
						// The Workflows key is set only when at least one workflow element exists;
						// a missing or empty AnalysisMethods node leaves the returned map empty.
						complete.put("Workflows", wfmap);
					}
				}
			} else {
				Element wfNode = root.getChild("Workflows");
				if (wfNode != null) {
					List workflows = (List)wfNode.getChildren("Workflow");
					if (workflows != null && !workflows.isEmpty()) {
						complete = new HashMap();
						HashMap wfmap = new HashMap();
						for (int i = 0; i < workflows.size(); i++) {
							Element wfElement = (Element)workflows.get(i);
							if(wfElement == null)
								continue;
							HashMap dataToAdd = new HashMap();
							
							//check attributes
							HashMap wfAttrMap = new HashMap();
							// A Workflow element without a name aborts the import; type, expName,
							// password and Description are copied only when present, the same way
							// createEntitiesForAnalysisWorkflow treats AnalysisMethod elements.
							String wfName = wfElement.getAttributeValue("name");
							if (wfName == null){
								logger.error("Workflow XML contains invalide Workflow Tag.(name attribute not present");
								return null;
							} else{
								wfAttrMap.put("name", wfName);
							}
							String wfTypeAttr = wfElement.getAttributeValue("type");
							if(wfTypeAttr != null)
								wfAttrMap.put("type", wfTypeAttr);
							
							String expName = wfElement.getAttributeValue("expName");
							if(expName != null)
								wfAttrMap.put("expName", expName);
							
							String wfPassword = wfElement.getAttributeValue("password");
							if(wfPassword != null)
								wfAttrMap.put("password", wfPassword);
							
							String wfDesc = wfElement.getAttributeValue("Description");
							if(wfDesc != null)
								wfAttrMap.put("Description", wfDesc);
							dataToAdd.put("WF_ATTRIBUTEMAP", wfAttrMap);
							
							// createEntitiesForRunWorkflow adds inputs, the nested analysis
							// method, filters, reports and algorithms to the same dataToAdd that
							// already holds the attribute map.
							if(!createEntitiesForRunWorkflow(wfElement, dataToAdd, isImportingData))
								return null;
							else {
								wfmap.put(wfName, dataToAdd);
							}
						}
						complete.put("Workflows", wfmap);
					}
				}
			}
		}else {
            // Any other type, including the export types that only setValue handles, ends in
            // CGHException 101.
            logger.warn(CGHUtil.getDebugMsg(1010, "Unknown parameter: " + type));
            throw new CGHException(101);
        }
        logger.debug(CGHUtil.getDebugMsg(1131, "getValue"));
        // For CGH types the map holds entity collections by name; for WORKFLOW_IMPORT it maps
        // Workflows to a map from workflow name to that workflow's parsed pieces.
        return complete;
    }
    /**
     * Fills dataToAdd from one AnalysisMethod element and returns false when the element is
     * unusable: a missing name attribute, or a filter whose track or probe ID list is unknown.
     * Keys are added as they are found: WF_ATTRIBUTEMAP, ALGOLIST and ALGOGROUPLIST, FILTERIDLIST,
     * then the genomic region filter keys. After a filter failure dataToAdd already holds some
     * keys, so callers discard it rather than use it.
     */
    public boolean createEntitiesForAnalysisWorkflow(Element wfElement, HashMap<String, Object> dataToAdd, boolean isImportingData){
    	//check attributes
		HashMap wfAttrMap = new HashMap();
		String wfName = wfElement.getAttributeValue("name");
		if (wfName != null){
			wfAttrMap.put("name", wfName);
		} else {
			logger.error("Workflow XML contains invalide AnalysisMethod Tag.(name attribute not present");
			return false;
		}
		String wfType = wfElement.getAttributeValue("type");
		if(wfType != null)
			wfAttrMap.put("type", wfType);
		
		String expName = wfElement.getAttributeValue("expName");
		if(expName != null)
			wfAttrMap.put("expName", expName);
		
		String wfPassword = wfElement.getAttributeValue("password");
		if(wfPassword != null)
			wfAttrMap.put("password", wfPassword);
		
		String wfDesc = wfElement.getAttributeValue("Description");
		if(wfDesc != null)
			wfAttrMap.put("Description", wfDesc);
		// The attribute map is stored before algorithms and filters are read, so it is already
		// present when a later filter lookup fails.
		dataToAdd.put("WF_ATTRIBUTEMAP", wfAttrMap);
		// read algorithms
		readAlgorithmsElement(wfElement, dataToAdd);
		// read filters
		Element filtersElement = wfElement.getChild("Filters");
		if(filtersElement != null){
			List filterList = filtersElement.getChildren("Filter");
			if(filterList != null && !filterList.isEmpty()){
			
				Filters filters = new Filters();
				List fl = filterList;
				for (Element filterElement : (List<Element>)fl) {
					// The flag is shared instance state, so it is cleared before every readFilter
					// call; otherwise a failure left over from an earlier filter or an earlier
					// import would make this filter look failed too.
					filterErrorFlag = false;
					Filter filter = readFilter(filterElement, isImportingData);
					if(filterErrorFlag)
						return false;
					if (filter != null) {
						filters.addFilter(filter, false);
					}
				}
				// FILTERIDLIST is written only when the Filters node has at least one Filter
				// child.
				dataToAdd.put("FILTERIDLIST", filters);
			}
		}
		//read genomic region filter information
		Element grfilter = wfElement.getChild("GenomicRegionFilter");
		// The selected attribute is stored under GENOMICREGIONFILTERSETTING even when it is
		// absent, in which case the stored value is null.
		if(grfilter!=null){
			// read selection information (for this application)
			String selected = grfilter.getAttributeValue("selected");
			// When both PostAberrationFilter and PostLOHFilter are present, both data maps are
			// stored, but GENOMIC_REGION_FILTER_NAME ends up holding the LOH filter's name because
			// that one is written second.
			Element postEle = grfilter.getChild("PostAberrationFilter");
			Map<String, List<String>> postAberrationFilter = null;
			if(postEle!=null){
			String name = postEle.getAttributeValue("name");												
			postAberrationFilter = readPostAberrationElements(postEle);
			
			dataToAdd.put("POSTABERRATIONFILTERDATA", postAberrationFilter);
			dataToAdd.put("GENOMIC_REGION_FILTER_NAME", name);
			}
			Element postEle_LOH = grfilter.getChild("PostLOHFilter");
			Map<String, List<String>> postLOHFilter = null;
			if(postEle_LOH!=null){
			String name = postEle_LOH.getAttributeValue("name");
			postLOHFilter = readPostLOHElements(postEle_LOH);
			dataToAdd.put("POSTLOHFILTERDATA", postLOHFilter);
			dataToAdd.put("GENOMIC_REGION_FILTER_NAME", name);
			}
			
			dataToAdd.put("GENOMICREGIONFILTERSETTING", selected);		
		}
		
		return true;
    }
    /**
     * Builds an ordered two-entry map: GenomicRegion lists the text of each value child of the
     * GenomicRegion element, and Condition lists the value attribute of each Condition child of
     * Conditions. Both child elements have to exist. For example, a GenomicRegion with values chr1
     * and chr2 and one Condition with value gain gives {GenomicRegion=[chr1, chr2],
     * Condition=[gain]}.
     */
    private Map<String, List<String>> readPostAberrationElements(
			Element postEle) {
		Map<String,List<String>> postMap = new LinkedHashMap();
		//read GenomicRegion 		
		Iterator clustelements = postEle.getChild("GenomicRegion").getChildren("value").iterator();	
		List<String> genomicRegion = new ArrayList<String> (); 
		while(clustelements.hasNext()){
			Element clustElement = (Element)clustelements.next();
			genomicRegion.add(clustElement.getValue());
		}
		postMap.put("GenomicRegion", genomicRegion);
		//read Conditions 		
		Iterator clustelements2 = postEle.getChild("Conditions").getChildren("Condition").iterator();	
		List<String> chrRegion = new ArrayList<String> (); 
		while(clustelements2.hasNext()){
			Element clustElement2 = (Element)clustelements2.next();
			chrRegion.add(clustElement2.getAttributeValue("value"));
		}
		postMap.put("Condition", chrRegion);
		return postMap;
	}
    
    /**
     * Same layout and rules as readPostAberrationElements, applied to a PostLOHFilter element; the
     * caller stores the result under POSTLOHFILTERDATA.
     */
    private Map<String, List<String>> readPostLOHElements(Element postEle) {
    	Map<String,List<String>> postMap = new LinkedHashMap();
		//read Genomic REgion
		Iterator clustelements = postEle.getChild("GenomicRegion").getChildren("value").iterator();		
		List<String> genomicRegion = new ArrayList<String> (); 
		while(clustelements.hasNext()){
			Element clustElement = (Element)clustelements.next();
			genomicRegion.add(clustElement.getValue());
		}
		postMap.put("GenomicRegion", genomicRegion);
		//read Conditions
		Iterator clustelements2 = postEle.getChild("Conditions").getChildren("Condition").iterator();	
		List<String> chrRegion = new ArrayList<String> (); 
		while(clustelements2.hasNext()){
			Element clustElement2 = (Element)clustelements2.next();
			chrRegion.add(clustElement2.getAttributeValue("value"));
		}
		postMap.put("Condition", chrRegion);
		
		return postMap;

	}
	/**
	 * Reads the Algorithms child of a workflow element into ALGOLIST, one Algo per non-null Algo
	 * child, and ALGOGROUPLIST, one AlgoGroup per AlgoGroup child. Each key is written only when
	 * at least one such child exists, so a missing key means no entries. Parsing of each element
	 * is left to the Algo and AlgoGroup constructors.
	 */
	private void readAlgorithmsElement(Element wfElement, HashMap<String, Object> dataToAdd){
		Element algorithmsElement = wfElement.getChild("Algorithms");
		if(algorithmsElement != null){
			List algoList = algorithmsElement.getChildren("Algo");
			if(algoList != null && !algoList.isEmpty()){
				List<Algo> algolist = new ArrayList<Algo>();
				List kall = algoList;
				for(int k = 0; k<kall.size();k++){
					Element algoEle = (Element)kall.get(k);
					if(algoEle != null)
						algolist.add(new Algo(algoEle));
				}				
				dataToAdd.put("ALGOLIST", algolist);
			}
			
			List algoGroupList = algorithmsElement.getChildren("AlgoGroup");
			if(algoGroupList != null && !algoGroupList.isEmpty()){
				List<AlgoGroup> algoGrplist = new ArrayList<AlgoGroup>();
				List gall = algoGroupList;
				for(int a = 0; a<gall.size();a++){
					Element algoGrpEle = (Element)gall.get(a);
					AlgoGroup algoGrp = new AlgoGroup(algoGrpEle);
					algoGrplist.add(algoGrp);
				}
				dataToAdd.put("ALGOGROUPLIST", algoGrplist);
			}
		}
				
	}
    /**
     * Fills dataToAdd from one Workflow element and returns false when it has no Data child, when
     * its nested AnalysisMethod is invalid, or when a Report element cannot be converted. Inputs
     * become INPUT_LIST, the nested method becomes a map under the key Analysis Method, the first
     * filter becomes FILTERIDLIST_RUN_WORKFLOW, reports become REPORTLIST, and the workflow's own
     * algorithms are read last.
     */
    public boolean createEntitiesForRunWorkflow(Element wfElement, HashMap<String, Object> dataToAdd, boolean isImportingData){
    	Element dataElement = wfElement.getChild("Data");
		if(dataElement == null){
			logger.error("Workflow XML does not have Data Tag.");
			return false;
		}
		// Each Input child is parsed by the Input constructor; INPUT_LIST is set only when there
		// is at least one.
		List inputNodes = dataElement.getChildren("Input");
		if(inputNodes != null && !inputNodes.isEmpty()){
			List<Input> inputList = new ArrayList<Input>(); 
			List all = inputNodes; 
			for (Element inputEle : (List<Element>) all) {
				Input inputData = new Input(inputEle);
				inputList.add(inputData);				
			}
			dataToAdd.put("INPUT_LIST", inputList);
		}
		
		// read Analysis Method information
		Element amElement = wfElement.getChild("AnalysisMethod");
		if(amElement !=null) {
			HashMap amItems = new HashMap();
			// The nested method is always read as an import, so its filters ignore any entitytype
			// in the file.
			if(!createEntitiesForAnalysisWorkflow(amElement, amItems, true))
				return false;
			// The key is the text Analysis Method with a space, stored beside the run workflow's
			// own keys rather than merged into them.
			dataToAdd.put("Analysis Method", amItems);
		}

		// read filters
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			// Filters are read only in RDBMS persistence mode; in any other mode
			// FILTERIDLIST_RUN_WORKFLOW is never set.
			Element filtersElement = wfElement.getChild("Filters");

			HashMap metricSetHashMap = new HashMap();
			if (filtersElement != null) {
				// read metric set if present
				Element metricSetElement = filtersElement.getChild("MetricSet");

				if (metricSetElement != null) {
					// The metric set utility is reached by class and method name through CGHUtil
					// at run time; its result is used only when it is a HashMap, which the type 7
					// handling below reads as a map from names in the file to the names to use.
					Object metricSets = CGHUtil.runExternalUtil(
							"com.telvizo.qccharttool.ui.MetricSetUtility",
							"createMetricSetForWorkflow",
							metricSetElement);
					if(metricSets instanceof HashMap)
						metricSetHashMap = (HashMap)metricSets;
				}
				
				// Only the first Filter child is read; FILTERIDLIST_RUN_WORKFLOW is stored even
				// when readFilter returns null, in which case the Filters object stays empty.
				Element filterElement = filtersElement.getChild("Filter");
				if (filterElement != null) {
					Filters filterRoot = new Filters();
					Filter filter = readFilter(filterElement, isImportingData);
					if (filter != null) {
						// In type 7 filters the first condition's value names a metric set and
						// later conditions' operands name metrics, so both are renamed through
						// metricSetHashMap. The first value is renamed only when the utility
						// reports the metric set as already present; later operands are always
						// renamed. For example, with the map {M1=M1_1, X=X_1}, a present set M1
						// and a second operand X, the conditions end with value M1_1 and operand
						// X_1; an operand absent from the map becomes null.
						if(filter.getType() == 7){
							ArrayList clist = filter.getConditions().getConditionList();
							for(int c = 0; c<clist.size();c++){
								Condition cTemp = (Condition)clist.get(c);
								if(c == 0){
									String mname = cTemp.getValue();
									Object qccharttoolobj = CGHUtil.runExternalUtil(
											"com.telvizo.qccharttool.ui.MetricSetUtility", 
											"isMetricSetAlreadyPresent", mname);
									if(qccharttoolobj instanceof Boolean){
										boolean isMetricSetAlreadyPresent = ((Boolean)qccharttoolobj).booleanValue();
										if(isMetricSetAlreadyPresent){
											String modMetName = (String)metricSetHashMap.get(mname);
											cTemp.setValue(modMetName);
										}							
									}
								}else{
									String modMetName = (String)metricSetHashMap.get(cTemp.getOperand());
									cTemp.setOperand(modMetName);
								}							
							}
						}						
						filterRoot.addFilter(filter, false);
					}	
					dataToAdd.put("FILTERIDLIST_RUN_WORKFLOW", filterRoot);				
				}

			}
		}
		// read reports names
		Element reportsElement = wfElement.getChild("Reports");
		if (reportsElement != null) {
			List reportList = reportsElement.getChildren("Report");
			if (reportList != null && !reportList.isEmpty()) {
				List<Report> reportlist = new ArrayList<Report>();
				List rall = reportList;
				for(int r = 0; r<rall.size();r++){
					Element reEl = (Element)rall.get(r);					
					if (reEl != null) {
						// Report reads JDOM 1 elements; the element is carried over from JDOM 2.
						try {
							reportlist.add(new Report(new org.jdom.input.DOMBuilder().build(new org.jdom2.output.DOMOutputter().output(reEl))));
						} catch (org.jdom2.JDOMException e) {
							// A failed conversion of any single report makes this method return
							// false, so the whole workflow import returns null.
							logger.error("Unable to read a Report of the workflow XML: " + e.getMessage());
							return false;
						}
					}
				}
				dataToAdd.put("REPORTLIST", reportlist);
			}
		}
		//read algorithms
		readAlgorithmsElement(wfElement, dataToAdd);		
    	return true;
    }

    /**
     * Reads the Designs and MicroArrays children of a Data node, stores them in hashMap under
     * Designs and MicroArrays, and returns the arrays so that readExperiments can resolve array
     * ids. A design or array flagged isSNPDesign or isSNPArray becomes a wrapper holding a second
     * entity filled from the nested SNPDesign or SNPMicroArray element; the wrapper is still
     * filled from the outer element. A missing section gives an empty collection.
     */
    @SuppressWarnings("unchecked")
    private MicroArrays readDataNode(Element dataNode, HashMap hashMap, boolean isImportingData) {
        Element designNodes = dataNode.getChild("Designs");
        Designs designs = new Designs();
        Design design = null;
        Design snpDesign = null;

        if (designNodes != null) {
            List clistd = designNodes.getChildren("Design");
            for (Element lcDesign : (List<Element>) clistd) {
                design = new Design();
                // Boolean.valueOf returns true only for the text true in any case, so a missing or
                // other isSNPDesign value means a plain design.
                boolean isSNPDesign = Boolean.valueOf(lcDesign.getAttributeValue("isSNPDesign")).booleanValue();
                if (isSNPDesign) {
                    design = new DesignWrapper();
                    Element snpdesignE = lcDesign.getChild("SNPDesign");
                    snpDesign = new SNPDesign();
                    // The SNP design is filled with both its info and its own attributes block,
                    // and the wrapper keeps it, before the outer design itself is filled.
                    setDesignInfoFromElement(snpDesign, snpdesignE, isImportingData);
                    ((DesignWrapper) design).setSnpDesign((SNPDesign) snpDesign);
                    setDesignAttributesFromElement(snpDesign, snpdesignE);
                }
                // The outer Design element fills the wrapper's own name, id and other info, while
                // the SNP values stay in the nested SNP design.
                setDesignInfoFromElement(design, lcDesign, isImportingData);
                setDesignAttributesFromElement(design, lcDesign);
                designs.addDesign(design);
            }
        }
        Element chipNodes = dataNode.getChild("MicroArrays");
        MicroArrays arrays = new MicroArrays();
        MicroArray chip, snpChip;
        if (chipNodes != null) {
            Iterator lcChip = chipNodes.getChildren("MicroArray").iterator();
            while (lcChip.hasNext()) {
                // The try covers one array at a time: an exception, for example from a non-numeric
                // Color attribute, drops only that array and the loop goes on with the next one.
                try {
                    Element chipE = (Element) lcChip.next();
                    chip = new MicroArray();
                    boolean isSNPArray = Boolean.valueOf(chipE.getAttributeValue("isSNPArray")).booleanValue();
                    if (isSNPArray) {
                        chip = new MicroArrayWrapper();
                        Element snpchipE = chipE.getChild("SNPMicroArray");
                        snpChip = new SNPMicroArray();

                        setArrayInfoFromElement(snpChip, snpchipE, isImportingData, designs);
                        ((MicroArrayWrapper) chip).setSnpArray((SNPMicroArray) snpChip);
                    }
                    setArrayInfoFromElement(chip, chipE, isImportingData, designs);
                    arrays.addMicroArray(chip);
                } catch (Exception e) {
					e.printStackTrace();
                    // no need to stop import because of problem with previous
                    // microarrays
                }
            }
        }
        // Both keys are put even when their sections are missing, holding empty collections in
        // that case.
        hashMap.put("Designs", designs);
        hashMap.put("MicroArrays", arrays);

        return arrays;
    }

    /**
     * Fills values from according Element into given object Sets name,
     * identifier, barcode, complete values as well as finds attributes and sets
     * to object.
     *
     * @param aobjMicroArray
     * @param aobjMicroArrayNode
     * @param anyIsImportingData
     * @param anyDesigns the designs read from the same configuration
     */
    @SuppressWarnings("unchecked")
    private void setArrayInfoFromElement(MicroArray aobjMicroArray, Element aobjMicroArrayNode, boolean anyIsImportingData, Designs anyDesigns) {

        Properties attributeProperties;
        String attributeName, attributeValue, MercuryRecordingID = null;
        Element attributeElement;

        // name and identifier are copied as they are, so a missing attribute leaves a null name or
        // id on the array.
        aobjMicroArray.setName(aobjMicroArrayNode.getAttributeValue("name"));
        aobjMicroArray.setId(aobjMicroArrayNode.getAttributeValue("identifier"));
        // The lower-case barcode attribute wins; the capitalised Barcode attribute is used only
        // when it is absent, and the writer emits both spellings.
        String barcode = aobjMicroArrayNode.getAttributeValue("barcode", aobjMicroArrayNode.getAttributeValue("Barcode"));
        aobjMicroArray.setBarCode(barcode);
        // A missing complete attribute counts as complete; otherwise Boolean.parseBoolean makes
        // any text but true, in any case, false.
        String complete = aobjMicroArrayNode.getAttributeValue("complete");
        if (complete != null) {
            boolean isComplete = Boolean.parseBoolean(complete);
            aobjMicroArray.setComplete(isComplete);
        } else {
            aobjMicroArray.setComplete(true);
        }
        String color = aobjMicroArrayNode.getAttributeValue("Color");
        // Color is parsed without a guard, so non-numeric text throws NumberFormatException and
        // readDataNode drops this array.
        if (null != color) {
            aobjMicroArray.setDisplayColor(Integer.parseInt(color));
        }
        String type = aobjMicroArrayNode.getAttributeValue("entitytype");
        int ldatatype = 0;
        // The file's entitytype is kept only when not importing and in RDBMS mode; in every other
        // case, and when the text is not a number, the array gets entity type 0.
        if (!anyIsImportingData && AbstractPersistenceType.getInstance().isRDBMS() && type != null) {
            try {
                ldatatype = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                // nothing to do
            }
        }
        aobjMicroArray.setEntityType(ldatatype);

        aobjMicroArray.setDesignID(aobjMicroArrayNode.getAttributeValue("designid"));

        // A missing cghversion defaults to 6.7 and a missing FileFormat to Flat1D, so both values
        // are always set after reading.
        String nodeAttrValue = aobjMicroArrayNode.getAttributeValue("cghversion");
        if (nodeAttrValue != null) {
            aobjMicroArray.setCghVersion(nodeAttrValue);
        } else {
            aobjMicroArray.setCghVersion("6.7");
        }

        nodeAttrValue = aobjMicroArrayNode.getAttributeValue("FileFormat");
        if (nodeAttrValue != null) {
            aobjMicroArray.setFileFormat(nodeAttrValue);
        } else {
            aobjMicroArray.setFileFormat("Flat1D");
        }

        // Each attributes child becomes its own Properties object, keeping only pairs with both a
        // name and a value. When the block has a MicroArray entry whose value differs from this
        // array's name, the block is stored under that value; otherwise it becomes the array's own
        // attributes. For example, on an array named A1, a block with MicroArray=A2 goes to
        // setAttributes(A2, props), while MicroArray=A1 or no such entry goes to
        // setAttributes(props).
        List<Element> listChipAttrNode = aobjMicroArrayNode.getChildren("attributes");
        List all = listChipAttrNode;
        for (Element lcAttrNode : (List<Element>) all) {
            Iterator listChipAttr = lcAttrNode.getChildren("attribute").iterator();

            attributeProperties = new Properties();
            while (listChipAttr.hasNext()) {

                attributeElement = (Element) listChipAttr.next();
                attributeName = attributeElement.getAttributeValue("name");
                attributeValue = attributeElement.getAttributeValue("value");
                if (attributeName != null && attributeValue != null) {
                    if (attributeName.equals("MicroArray")) {
                        MercuryRecordingID = attributeValue;
                    }
                    attributeProperties.setProperty(attributeName, attributeValue);
                }
            }
            if (MercuryRecordingID == null){ 
            	aobjMicroArray.setAttributes(attributeProperties);
            }else{
            	if (!attributeProperties.getProperty("MicroArray").equals(aobjMicroArray.getName())) {
                    aobjMicroArray.setAttributes(MercuryRecordingID, attributeProperties);
                } else {
                    aobjMicroArray.setAttributes(attributeProperties);
                }
            }               
            // Reset after each block so a MicroArray entry found in one attributes block does not
            // redirect the next block.
            MercuryRecordingID = null;
        }
    }

    /**
     * Copies the name/value pairs found under the attributes child of the
     * given Element into the design.
     *
     * @param anyDesign
     * @param aobjDesignNode
     */
    @SuppressWarnings("unchecked")
    private void setDesignAttributesFromElement(Design anyDesign, Element aobjDesignNode) {

        String attributeName, attributeValue;
        Element attributeElement, attributesElement;

        // Only the first attributes child is read, unlike the microarray reader, which handles
        // every attributes child; pairs missing a name or a value are skipped.
        attributesElement = aobjDesignNode.getChild("attributes");

        if (attributesElement != null) {
            List attrNodes = attributesElement.getChildren("attribute");
            List all = attrNodes;
            for (Element ele : (List<Element>)all) {
                attributeElement = ele;
                attributeName = attributeElement.getAttributeValue("name");
                attributeValue = attributeElement.getAttributeValue("value");
                if (attributeName != null && attributeValue != null) {
                    anyDesign.setAttribute(attributeName, attributeValue);
                }
            }
        }
    }

    /**
     * Fills values from according Element into given design: name,
     * identifier, version, type, entity type, genome build and GC window sizes
     *
     * @param anyDesign
     * @param aobjDesignNode
     * @param anyIsImportingData
     */
    private void setDesignInfoFromElement(Design anyDesign, Element aobjDesignNode, boolean anyIsImportingData) {

    	anyDesign.setName(aobjDesignNode.getAttributeValue("name"));
        anyDesign.setId(aobjDesignNode.getAttributeValue("identifier"));

        // cghversion defaults to 6.7 when absent.
        String nodeAttrValue = aobjDesignNode.getAttributeValue("cghversion");

        if (nodeAttrValue != null) {
            anyDesign.setCghVersion(nodeAttrValue);
        } else {
            anyDesign.setCghVersion("6.7");
        }

        // type is set only when the attribute is present; it is separate from the numeric
        // entitytype read next.
        nodeAttrValue = aobjDesignNode.getAttributeValue("type");
        if (nodeAttrValue != null) {
            anyDesign.setType(nodeAttrValue);
        }

        // Same entitytype rule as for microarrays: the file value counts only outside imports in
        // RDBMS mode, otherwise 0.
        String type = aobjDesignNode.getAttributeValue("entitytype");
        int ldatatype = 0;
        if (!anyIsImportingData && AbstractPersistenceType.getInstance().isRDBMS() && type != null) {
            try {
                ldatatype = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                // nothing to do
            }
        }

        // genomeBuild is copied as it is and is null when the attribute is absent.
        anyDesign.setEntityType(ldatatype);
        anyDesign.setGenomeBuild(aobjDesignNode.getAttributeValue("genomeBuild"));
        // SNP designs carry no GC window sizes. For other designs GC is a comma list, split and
        // trimmed; for example GC="100, 500 ,1000" gives the strings 100, 500 and 1000. A blank or
        // missing attribute leaves the sizes as they were.
        if (!(anyDesign instanceof SNPDesign)) {
        	String gcepigenomicswindowsize = aobjDesignNode.getAttributeValue("GC");
            if (gcepigenomicswindowsize != null && gcepigenomicswindowsize.trim().length() > 0){
            	String [] gcevalues = gcepigenomicswindowsize.split(",");
            	ArrayList gcesizes = new ArrayList();
            	for(String gc : gcevalues)
            		gcesizes.add(gc.trim());
            	anyDesign.setAllWindowSizesforGC(gcesizes);
            }                
        }
    }

    /**
     * Creates a Experiments object and fills it with the information contained
     * in the experiment Nodes
     *
     * @param root
     * @return Experiments
     */
    @SuppressWarnings("unchecked")
    private Experiments readExperiments(Element root, MicroArrays obtainedMicroArrays, String type, boolean isImportingData) {
        // Builds one Experiment per Experiment child and links its arrays through
        // obtainedMicroArrays, which therefore has to come from the same file's Data node. Results
        // are skipped for CGH_IMPORT, so imported experiments arrive without result lists.
        Element experimentsNode = root.getChild("Experiments");
        Experiments experiments = new Experiments();
        Experiment experiment;

        if (experimentsNode != null) {
            List elist = experimentsNode.getChildren("Experiment");
            for (Element lcExpNode : (List<Element>)elist) {
                experiment = new Experiment();
                experiment.setName(lcExpNode.getAttributeValue("name"));
                String genomeBuild = lcExpNode.getAttributeValue("genomeBuild");
                // A blank genomeBuild is stored as null, so empty and missing attributes read the
                // same.
                if (genomeBuild != null && genomeBuild.trim().length() > 0) {
                    experiment.setGenomeBuild(lcExpNode.getAttributeValue("genomeBuild"));
                } else {
                    experiment.setGenomeBuild(null);
                }
                experiment.setId(lcExpNode.getAttributeValue("identifier"));
                String entityType = lcExpNode.getAttributeValue("entitytype");
                int ldatatype = 0;
                if (!isImportingData && AbstractPersistenceType.getInstance().isRDBMS() && entityType != null) {
                    try {
                        ldatatype = Integer.parseInt(entityType);
                    } catch (NumberFormatException e) {
                        // nothing to do
                    }
                }

                experiment.setEntityType(ldatatype);
                String workflowId = lcExpNode.getAttributeValue("workflowID");
                // workflowID -1, blank or missing marks a non-workflow experiment; any other value
                // is trimmed and kept, matching createExperimentNode, which writes -1 for
                // non-workflow experiments. The flag is set before results are read because a
                // workflow experiment keeps results even when their binary file is missing.
                if (workflowId != null && workflowId.trim().length() > 0) {
                    if ("-1".equals(workflowId)) {
                        experiment.setIsWorkflow(false);
                    } else {
                        experiment.setIsWorkflow(true);
                        experiment.setWorkflowId(workflowId.trim());
                    }
                } else {
                    experiment.setIsWorkflow(false);
                }
                Element descNode = lcExpNode.getChild("Description");
                if (descNode != null) {
                    experiment.setDescription(descNode.getValue());
                }

                String nodeAttrValue = lcExpNode.getAttributeValue("cghversion");

                if (nodeAttrValue != null) {
                    experiment.setCghVersion(nodeAttrValue);
                } else {
                    experiment.setCghVersion("6.7");
                }
                // An ExpResultId on the experiment selects that result in the context returned by
                // getApplicationContextName(0); any failure there is logged and reading goes on.
                String expResultid = lcExpNode.getAttributeValue("ExpResultId");
                if (expResultid != null) {
                    try {
                        logger.error("3.5 version of dataconfig structure, reading results in new format.");
                        experiment.getExperimentResultList().setSelectedResultInContext(
                                CGHUtil.getApplicationContextName(0), expResultid);
                    } catch (Exception ex) {
                        logger.error("3.5 version of dataconfig structure but reading experiment results failed. ");
                    }
                }
                // getArrayInfo resolves each ExpArrayInfo id against obtainedMicroArrays.
                Element chipMappingNode = lcExpNode.getChild("MicroArrays");
                if (chipMappingNode != null) {
                    experiment.setArrays(getArrayInfo(chipMappingNode, obtainedMicroArrays));
                }
                ArrayList resIDList = new ArrayList();
                Element resultsNodes = lcExpNode.getChild("Results");
                if (resultsNodes != null && !type.equals("CGH_IMPORT")) {
                    List contextResults = resultsNodes.getChildren("ContextResults");
                    List all = contextResults;
                    for (Element contextResultsEle : (List<Element>)all) {
                        if (contextResultsEle == null)
                            continue;
                        String context = contextResultsEle.getAttributeValue("context");
                        String selectedResult = contextResultsEle.getAttributeValue("selected");
                        // A non-blank selected attribute marks that result as selected in its
                        // context before the context's results are added.
                        if (selectedResult != null && selectedResult.trim().length() > 0)
                            experiment.getExperimentResultList().setSelectedResultInContext(context, selectedResult);
                        List results2 = contextResultsEle.getChildren("Result");
                        List all2 = results2;
                        for (Element resultelement2 : (List<Element>) all2) {
                            if (resultelement2 == null)
                                continue;
                            String identifer = resultelement2.getAttributeValue("identifier");
                            String name = resultelement2.getAttributeValue("name");
                            String allAbrResultIds = resultelement2.getAttributeValue("AbrResultIds");
                            String[] abrResultIds = null;
                            // AbrResultIds is a comma list; for example r1,r2 gives two ids, and a
                            // missing or empty attribute gives an empty array.
                            if (allAbrResultIds != null && allAbrResultIds.length() > 0) {
                                abrResultIds = allAbrResultIds.split(",");
                            } else {
                                abrResultIds = new String[0];
                            }
                            // getBinaryFileName with 4 builds the path of the result's binary
                            // file; the text null is removed from that path before the existence
                            // check.
                            String filePathName = SerializationUtil.getBinaryFileName(4, identifer,
                                    null);
                           // A result is kept only when its identifier is not blank and at least
                           // one holds: second-level caching is on, its binary file exists, or the
                           // experiment is a workflow. For example, a non-workflow experiment
                           // without caching whose result file is gone loses that result on load.
                           if ((AbstractPersistenceType.getInstance()
                                    .useSecondLevelCaching() || new File(filePathName.replace("null", "")).exists() || experiment.isWorkflow())
                                    && (identifer != null && identifer.trim().length() > 0)) {
                                experiment.getExperimentResultList().addResult(identifer, abrResultIds, name, context);
                                resIDList.add(identifer);
                            }
                        }
                    }
                }
                experiments.addExperiment(experiment);
            }

          // Runs only when the Experiments node exists, registering the same experiment list as
          // the CGH experiment list.
          experiments.setCGHExperimentList(experiments.getExperimentList());
        }

        return experiments;
    }

    /**
     * Loads GeneList information from XML Node into GeneLists
     *
     * @param root
     * @return Updated GeneLists object
     */
    @SuppressWarnings("unchecked")
    private GeneLists readGeneLists(Element root, boolean isImportingData) {
        // Reads each GeneList child with the entitytype rule used by the other readers.
        Element geneListsNode = root.getChild("GeneLists");
        GeneLists geneLists = new GeneLists();
        if (geneListsNode != null) {
            List glelementlist = geneListsNode.getChildren("GeneList");
            for (Element lcGLNode : (List<Element>)glelementlist) {
                GeneList geneList = new GeneList();
                geneList.setName(lcGLNode.getAttributeValue("name"));
                geneList.setId(lcGLNode.getAttributeValue("identifier"));                
                String type = lcGLNode.getAttributeValue("entitytype");
                int ldatatype = 0;
                if (!isImportingData && AbstractPersistenceType.getInstance().isRDBMS() && type != null) {
                    try {
                        ldatatype = Integer.parseInt(type);
                    } catch (NumberFormatException e) {
                        // nothing to do
                    }
                }
                geneList.setEntityType(ldatatype);
                geneList.setDescription(lcGLNode.getAttributeValue("Description"));
                geneList.setGenomeBuild(lcGLNode.getAttributeValue("genomeBuild"));
                // Color holds a packed RGB int as written by createGeneListNode through getRGB.
                // Integer.parseInt throws NumberFormatException for missing or non-numeric text,
                // which leaves -1 and gives red. For example -16776961, opaque blue as written,
                // reads back as blue, since new Color(int) takes the low 24 bits.
                String colorId = lcGLNode.getAttributeValue("Color");
                int color = -1;
                try {
                    color = Integer.parseInt(colorId);
                } catch (NumberFormatException e) {
                    logger.debug(e);
                }
                if (color != -1) {
                    geneList.setGeneListColor(new Color(color));
                } else {
                    geneList.setGeneListColor(Color.RED);
                }
                geneLists.addGeneList(geneList);
            }
        }
        return geneLists;
    }

    /**
     * Loads Track information from XML Node into Tracks
     *
     * @param root
     * @return Updated Tracks object
     */
    @SuppressWarnings("unchecked")
    private Tracks readTracks(Element root, boolean isImportingData) {
        // Reads each Track child with the same entitytype and colour rules as gene lists.
        Element tracksNode = root.getChild("Tracks");
        Tracks tracks = new Tracks();
        if (tracksNode != null) {
            List trackList = tracksNode.getChildren("Track");
            for (Element trackElement : (List<Element>)trackList) {
                Track track = new Track();
                track.setTrackName(trackElement.getAttributeValue("name"));
                track.setId(trackElement.getAttributeValue("identifier"));
                track.setDescription(trackElement.getAttributeValue("Description"));
                track.setBuildName(trackElement.getAttributeValue("genomeBuild"));
                track.setSpecies(trackElement.getAttributeValue("species"));
                track.setFormatType(trackElement.getAttributeValue("format"));
                track.setDescription(trackElement.getAttributeValue("Description"));
                String type = trackElement.getAttributeValue("entitytype");
                int ldatatype = 0;
                if (!isImportingData && AbstractPersistenceType.getInstance().isRDBMS() && type != null) {
                    try {
                        ldatatype = Integer.parseInt(type);
                    } catch (NumberFormatException e) {
                        // nothing to do
                    }
                }

                track.setEntityType(ldatatype);
                // A missing selected or ShowInReport attribute means true; any present text is
                // parsed with Boolean.parseBoolean.
                String isSelectedString = trackElement.getAttributeValue("selected");
                if (isSelectedString == null) {
                    track.setVisible(true);
                } else {
                    track.setVisible(Boolean.parseBoolean(isSelectedString));
                }
                String isReportSelectedString = trackElement.getAttributeValue("ShowInReport");
                if (isReportSelectedString == null) {
                    track.setShowInReport(true);
                } else {
                    track.setShowInReport(Boolean.parseBoolean(isReportSelectedString));
                }
                String colorId = trackElement.getAttributeValue("Color");
                int color = -1;
                try {
                    color = Integer.parseInt(colorId);
                } catch (NumberFormatException e) {
                    logger.debug(e);
                }
                if (color != -1) {
                    track.setColor(new Color(color));
                } else {
                    track.setColor(Color.RED);
                }
                // Pairs from every attributes child are merged into the track's own attribute
                // Properties with putAll, so a name repeated in a later block overwrites the
                // earlier value.
                List<Element> listProfilesAttrNode = trackElement.getChildren("attributes");
                if (listProfilesAttrNode != null && !listProfilesAttrNode.isEmpty()) {

                    Properties attributeProperties;
                    String attributeName, attributeValue;
                    Element attributeElement;

                    for (Element lcAttrNode : listProfilesAttrNode) {
                        Iterator listChipAttr = lcAttrNode.getChildren("attribute").iterator();

                        attributeProperties = new Properties();
                        while (listChipAttr.hasNext()) {

                            attributeElement = (Element) listChipAttr.next();
                            attributeName = attributeElement.getAttributeValue("name");
                            attributeValue = attributeElement.getAttributeValue("value");
                            if (attributeName != null && attributeValue != null) {

                                attributeProperties.setProperty(attributeName, attributeValue);
                            }
                        }
                        track.getAttributes().putAll(attributeProperties);
                    }

                }
                tracks.addTrack(track);
            }
        }
        return tracks;
    }

    /**
     * Loads Genotype Reference information from XML Node into
     * GenotypeReferences
     *
     * @param root
     * @return Updated GenotypeReferences object
     */
    @SuppressWarnings("unchecked")
    private GenotypeReferences readGenotypeReferences(Element root, boolean isImportingData) {
        Element genoRefNode = root.getChild("GenotypeReferences");
        GenotypeReferences genoReferences = new GenotypeReferences();
        if (genoRefNode != null) {
            List genotypeRefList = genoRefNode.getChildren("GenotypeReference");
            // The configured reference list property is split on commas into the ids that count as
            // standard references.
            String[] egRefArray = CGHUtil.getProperty("AGILENT_GENOTYPE_REFERENCE_LIST", "").split(",");
            List<String> standardEgRefIDList = new ArrayList<String>(egRefArray.length);
            for (String str : egRefArray) {
                standardEgRefIDList.add(str);
            }

            Iterator iterator = genotypeRefList.iterator();
            while (iterator.hasNext()) {
                Element element = (Element) iterator.next();
                GenotypeReference genoReference = new GenotypeReference();
                genoReference.setName(element.getAttributeValue("name"));
                genoReference.setId(element.getAttributeValue("identifier"));
                String type = element.getAttributeValue("entitytype");
                int ldatatype = 0;
                // In RDBMS mode outside imports the file's entitytype is used as elsewhere;
                // otherwise the file value is ignored and only the standard-list check can change
                // the default 0.
                if (!isImportingData && AbstractPersistenceType.getInstance().isRDBMS()) {
                    if (type != null) {
                        try {
                            ldatatype = Integer.parseInt(type);
                        } catch (NumberFormatException e) {
                            // nothing to do
                        }
                    }
                } else {
                    // references from the standard list get entity type 3
                    if (standardEgRefIDList.contains(genoReference.getId())) {
                        ldatatype = 3;
                    }
                }

                genoReference.setEntityType(ldatatype);
                genoReferences.addGenotypeReference(genoReference);
            }
        }
        return genoReferences;
    }

    /**
     * Adds Filters found under /CGH/Filters/Filter to Filters object
     *
     * @param root
     * @return Updated Filters object
     */
    @SuppressWarnings("unchecked")
    private Filters readFilters(Element root, boolean isImportingData) {
        // Each Filter child is passed through readFilter and added in file order, so a missing
        // track or probe ID list also shows its error dialog on this path.
        Element filtersNode = root.getChild("Filters");
        Filters filters = new Filters();

        if (filtersNode != null) {
            List childOfFilters = filtersNode.getChildren("Filter");
            for (Element filterElement : (List<Element>) childOfFilters) {
                Filter filter = readFilter(filterElement, isImportingData);
                filters.addFilter(filter, false);
            }
        }

        return filters;
    }

    /**
     * Loads Filter information from XML Node into a Filter
     *
     * @param filterNode
     * @return Filter, or null if a referenced track or probe ID list is missing
     */
    @SuppressWarnings("unchecked")
    private Filter readFilter(Element filterNode, boolean isImportingData) {
        Filter filter = null;
        if (filterNode != null) {
            filter = new Filter();
            filter.setName(filterNode.getAttributeValue("name"));
            // type is parsed with Integer.parseInt, so a missing or non-numeric type throws
            // NumberFormatException; includes is true only for the text true in any case.
            filter.setType(Integer.parseInt(filterNode.getAttributeValue("type")));
            filter.setIncludingFilter(Boolean.valueOf(filterNode.getAttributeValue("includes")).booleanValue());

            // A Filter element has to have a Conditions child, whose Condition children become the
            // filter's conditions in file order.
            Element conditionsNode = filterNode.getChild("Conditions");

            List conditionList = conditionsNode.getChildren("Condition");
            Iterator iterator = conditionList.iterator();
            String type = filterNode.getAttributeValue("entitytype");
            int ldatatype = 0;
            if (!isImportingData && AbstractPersistenceType.getInstance().isRDBMS() && type != null) {
                try {
                    ldatatype = Integer.parseInt(type);
                } catch (NumberFormatException e) {
                    // nothing to do
                }
            }

            filter.setEntityType(ldatatype);
            Conditions conditions = new Conditions();

            while (iterator.hasNext()) {
                Element filterElem = (Element) iterator.next();
                com.telvizo.cgh.dal.entity.Condition complete = new com.telvizo.cgh.dal.entity.Condition();
                complete.setPrevConditionOperator(filterElem.getAttributeValue("prevCondition"));
                String operand = filterElem.getChildText("operand");
                String value = filterElem.getChildText("value");
                // Track references are stored by id: the file value is tried first as a track id,
                // then as a track name, and either way replaced by the track's id. For example, a
                // value MyRegions that matches no id but names a track with id 17 becomes 17. If
                // neither lookup finds a track, an error dialog names the value, filterErrorFlag
                // is set and null is returned, dropping the conditions read so far.
                if ("ChromosomalLocationList".equalsIgnoreCase(operand)) {
                    Track tempTrack = ws.getTracks().getTrackWithId(value);
                    if (tempTrack == null) {
                        tempTrack = ws.getTracks().getTrack(value);
                        if (tempTrack == null) {
                            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                    "Application missing Track: " + value,
                                    "Error importing analysis method",
                                    JOptionPane.ERROR_MESSAGE);
                            filterErrorFlag = true;
                            return null;
                        }
                        value = tempTrack.getId();
                    } else {
                        value = tempTrack.getId();
                    }

                } else if ("ProbeIDList".equalsIgnoreCase(operand)) {
                    // Probe ID list references follow the same id-then-name lookup and are
                    // rewritten to the list id, with the same dialog, flag and null result when
                    // neither lookup matches.
                    ProbeIdList tmplist = ws.getProbeIdLists().getProbeIdListById(value);
                    if(tmplist==null){
                    	 tmplist = ws.getProbeIdLists().getProbeIdListByName(value);
                    	 if(tmplist==null){
                    		 CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                     "Application missing Probe ID List: " + value,
                                     "Error importing analysis method",
                                     JOptionPane.ERROR_MESSAGE);
                    		 filterErrorFlag = true;
                             return null;
                    	 }
                    	 value = tmplist.getId();
                    }else{
                    	value = tmplist.getId();
                    }
                }

                complete.setOperand(operand);
                complete.setOperator(filterElem.getChildText("operator"));
                complete.setValue(value);
                // datatype is parsed without a guard, so every Condition needs a numeric datatype
                // child.
                complete.setOperandDataType(Integer.parseInt(filterElem.getChildText("datatype")));

                conditions.add(complete);

            }
            filter.setConditions(conditions);
            // Type 2 filters also get the conditions passed to setConditionsForGainLoss.
            if (filter.getType() == 2)
                filter.setConditionsForGainLoss(conditions);

        }

        return filter;
    }

    /**
     * Loads Workflow information from XML Node into Workflows
     *
     * @param root
     * @return Updated Workflows object
     */
    @SuppressWarnings("unchecked")
    private Workflows readWorkflows(Element root) {
        // Each Workflow child is converted by CGHUtil.getWorkflow and added in file order.
        Element workflowsNode = root.getChild("Workflows");
        Workflows workflows = new Workflows();
        if (workflowsNode != null) {
	        List childOfFilters = workflowsNode.getChildren("Workflow");
	        for (Element element : (List<Element>)childOfFilters) {
	            Workflow workflow = CGHUtil.getWorkflow(element);
	            workflows.addWorkflow(workflow);
	        }
        }
        return workflows;
    }

    @SuppressWarnings("unchecked")
    private CytoReports readCytoReports(Element root) {
        // Builds one CytoReport per Report child. Unlike the other readers, it keeps the file's
        // entitytype in RDBMS mode whether or not data is being imported.
        Element CytoReportsNode = root.getChild("CytoReports");
        CytoReports reports = new CytoReports();

        if (CytoReportsNode != null) {
            List childOfFilters = CytoReportsNode.getChildren("Report");

            for (Element reportNode : (List<Element>)childOfFilters) {

                CytoReport report = new CytoReport();
                report.setName(reportNode.getAttributeValue("name"));
                report.setId(reportNode.getAttributeValue("identifier"));
                String type = reportNode.getAttributeValue("entitytype");
                int ldatatype = 0;
                if (AbstractPersistenceType.getInstance().isRDBMS() && type != null) {
                    try {
                        ldatatype = Integer.parseInt(type);
                    } catch (NumberFormatException e) {
                        // nothing to do
                    }
                }

                report.setEntityType(ldatatype);
                report.setPassword(reportNode.getAttributeValue("password"));
                // A missing or non-numeric image attribute leaves image type -1.
                String imageNum = reportNode.getAttributeValue("image");
                int imageType = -1;
                try {
                    imageType = Integer.parseInt(imageNum);
                } catch (NumberFormatException e) {
                }
                report.setImageType(imageType);
                // showFlatIntervals and useWSSet default to false when absent; parameters,
                // settings and table go through Boolean.parseBoolean, which also yields false for
                // a missing attribute.
                String isflatInterval = reportNode.getAttributeValue("showFlatIntervals");
                if(isflatInterval!=null && isflatInterval.length()>0)
                	report.setShowFlatIntervals(Boolean.parseBoolean(isflatInterval));                	
                else
                	report.setShowFlatIntervals(false);
                report.setShowParameters(Boolean.parseBoolean(reportNode.getAttributeValue("parameters")));
                report.setShowSettings(Boolean.parseBoolean(reportNode.getAttributeValue("settings")));
                report.setShowTable(Boolean.parseBoolean(reportNode.getAttributeValue("table")));
                if(reportNode.getAttributeValue("useWSSet")!=null)
                	report.setUseWSSettings(Boolean.parseBoolean(reportNode.getAttributeValue("useWSSet")));
                else
                	report.setUseWSSettings(false);

                // Without a text child the report's static text is left unset.
                Element textNode = reportNode.getChild("text");
                if (textNode != null) {
                    report.setStaticText(textNode.getText());
                }
                //read wsSettings element
                Element wsSettings = reportNode.getChild("workspace");
                if (wsSettings != null) {
                	// Each workspace setting is replayed on the report's experimental condition
                	// through a public setter taking one String, named from the setting name with
                	// its first letter upper-cased; for example name binSize calls setBinSize with
                	// the value text. A setting with no such setter, or whose setter throws, is
                	// logged and skipped, so the remaining settings still apply. These are the
                	// pairs createWSNode writes.
                	Iterator iter = wsSettings.getChildren("setting").iterator();
                	while(iter.hasNext()){
                		Element child = (Element)iter.next();
                		try{
                        	String name = child.getChildText("name");
                        	Method setter = report.
                        			getExperimentalCondition().
                        			getClass().
                        			getMethod("set"+name.substring(0,1).toUpperCase()+name.substring(1), new Class[]{String.class});
                        	setter.invoke(report.getExperimentalCondition(), new Object[]{child.getChildText("value")});
                        }catch (SecurityException e) {
                            logger.error(e);
                        } catch (IllegalArgumentException e) {
                        	logger.error(e);
                        } catch (IllegalAccessException e) {
                            logger.error(e);
                        } catch (NoSuchMethodException e) {
                            logger.error(e);
                        } catch (InvocationTargetException e) {
                            logger.error(e);
                        }
                	}
                }
                
                Element settings = reportNode.getChild("settings");
                if (settings != null) {
                    Iterator iter = settings.getChildren("setting").iterator();
                    while (iter.hasNext()) {

                        Element child = (Element) iter.next();
                        // Setting and Parameter are inner classes, so they are created through the
                        // report instance.
                        CytoReport.Setting setting = report.new Setting();
                        setting.setName(child.getChildText("name"));
                        setting.setLabel(child.getChildText("label"));
                        setting.setDefaultVal(child.getChildText("default"));
                        report.addSetting(setting);
                    }
                }

                Element parameters = reportNode.getChild("parameters");
                if (parameters != null) {
                    Iterator iter = parameters.getChildren("parameter").iterator();
                    while (iter.hasNext()) {
                        Element child = (Element) iter.next();
                        CytoReport.Parameter para = report.new Parameter();
                        para.setName(child.getChildText("name"));
                        para.setLabel(child.getChildText("label"));
                        para.setDefaultVal(child.getChildText("default"));
                        report.addParameter(para);
                    }
                }
                // A Report element has to have a chromosomes child, and each chromosome an
                // intervals child; the chromosomes all attribute is passed to
                // setShowAllChromosomes.
                Element chromosomes = reportNode.getChild("chromosomes");
                report.setShowAllChromosomes(Boolean.parseBoolean(chromosomes.getAttributeValue("all")));
                Iterator chrs = chromosomes.getChildren("chromosome").iterator();
                while (chrs.hasNext()) {
                    Element chrNode = (Element) chrs.next();
                    CytoReport.Chromosome c = new CytoReport.Chromosome(chrNode.getAttributeValue("name"));
                    // The chromosome is added before its intervals are read, so one with no
                    // intervals is still kept; the continue below only skips the sort.
                    report.addChromosome(c);
                    Element intervals = chrNode.getChild("intervals");
                    c.setShowAllIntervals(Boolean.parseBoolean(intervals.getAttributeValue("all")));
                    List inter = intervals.getChildren("interval");
                    if (inter.isEmpty())
                        continue;
                    List lcInter = inter;
                    for (Element intervalNode : (List<Element>)lcInter) {
                        CytoReport.Interval inte = new CytoReport.Interval();
                        inte.setStart(intervalNode.getChildText("start"));
                        inte.setStop(intervalNode.getChildText("stop"));
                        // Intervals are added with false as the second argument, and sortIntervals
                        // runs once after the last one.
                        c.addInterval(inte, false);
                    }
                    c.sortIntervals();
                }
                reports.addReport(report);
            }

        }
        return reports;
    }

    /**
     * Returns a List of MicroArrayInfo objects
     *
     * @param anyChipInfoNode
     * @param arrays
     * @return List
     */
    @SuppressWarnings("unchecked")
    private ArrayList getArrayInfo(Element anyChipInfoNode, MicroArrays arrays) {
        ArrayList<MicroArrayInfo> expChipInfo = new ArrayList<MicroArrayInfo>();
        List<Element> lobjChipInfoNodes = anyChipInfoNode
                .getChildren("ExpArrayInfo");
        MicroArray chip = null;

        String chipAttrNodeCurrentStatus = null;
        String chipAttrNodeID = null;
        String chipAttrNodeName = null;
        String chipNodeName = null;

        if (lobjChipInfoNodes != null) {
            Iterator iter = lobjChipInfoNodes.iterator();

            // Each ExpArrayInfo child becomes a MicroArrayInfo pointing at the array named by its
            // microarrayid; each id has to resolve in arrays, as the array's name is read below.
            while (iter != null && iter.hasNext()) {
                Element Node = (Element) iter.next();

                chipAttrNodeID = Node.getAttributeValue("microarrayid");
                MicroArrayInfo tmpArrayInfo = new MicroArrayInfo();
                chip = arrays.getMicroArrayByID(chipAttrNodeID);
                tmpArrayInfo.setArray(chip);
                chipAttrNodeCurrentStatus = Node.getAttributeValue("status");
                // status has to be numeric text; after the OR below, 1 becomes 5 while 4 and 5
                // stay as they are.
                int curStatus = Integer.parseInt(chipAttrNodeCurrentStatus);
                // always set status bit 4
                curStatus |= 4;
                tmpArrayInfo.setStatus(curStatus);
                chipAttrNodeName = Node.getAttributeValue("name");
                chipNodeName = chip.getName();
                // The name attribute may join a display label and a name with $_#. Missing or
                // blank gives the array's own name and display Global Display Name$_#<array name>;
                // Sample1 gives name Sample1 and display Global Display Name$_#Sample1; Global
                // Display Name$_#Sample1 gives name Sample1 with that text as display; X$_#Y,
                // lacking the Global Display Name text, keeps the array's name and shows X$_#Y.
                if ((chipAttrNodeName != null)
                        && (chipAttrNodeName.trim().length() > 0)) {
                    if (chipAttrNodeName.indexOf("$_#") == -1) {
                        tmpArrayInfo.setName(chipAttrNodeName);
                        tmpArrayInfo
                                .setDisplayName("Global Display Name"
                                        + "$_#"
                                        + chipAttrNodeName.trim());
                    } else {
                        if (chipAttrNodeName
                                .indexOf("Global Display Name") != -1) {
                            tmpArrayInfo
                                    .setName(chipAttrNodeName
                                            .substring(chipAttrNodeName
                                                    .indexOf("$_#")
                                                    + "$_#"
                                                            .length()));
                        } else {
                            tmpArrayInfo.setName(chipNodeName);
                        }
                        tmpArrayInfo.setDisplayName(chipAttrNodeName.trim());
                    }
                } else {
                    tmpArrayInfo.setName(chipNodeName);
                    tmpArrayInfo.setDisplayName("Global Display Name"
                            + "$_#" + chipNodeName);
                }

                expChipInfo.add(tmpArrayInfo);
            }
        }
        return expChipInfo;
    }

    /**
     * Writes configuration data by type: CGH saves initParam's collections to dataconfig.xml in
     * the cached data directory, CGH_EXPORT saves them without tracks, genotype references or
     * experiment results to the path in outParam, and WORKFLOW_EXPORT writes one workflow element
     * under an Application root to the path in outParam. Any other type throws CGHException 101,
     * and I/O failures throw CGHException 203.
     */
    @Override
    public void setValue(String key, String type, Object initParam, Object outParam)
            throws CGHException {
        logger.debug(CGHUtil.getDebugMsg(1130, "setValue"));
        if (type.equals("CGH")) {
            // The document is built before any file is opened, so an exception while building
            // leaves the files on disk untouched.
            Document doc = createDocument(((HashMap) initParam), type, false);
            FileOutputStream fos = null;
            OutputStreamWriter writer = null;
            XMLOutputter outputter = null;
            try {
                appConfigFileName = CGHUtil.getCachedDataDirectory() + "dataconfig.xml";
                File destination = new File(appConfigFileName);

                // The backup path is the live path with .bak appended.
                File dest = new File(appConfigFileName + ".bak");

                if (!dest.getAbsolutePath().endsWith("dataconfig.xml.bak")) {
                    dest.deleteOnExit();
                }

                // New content goes to a .tmp file first; the live file is replaced only after the
                // write has finished and the streams are closed.
                File srcFile = new File(appConfigFileName + ".tmp");
                fos = new FileOutputStream(srcFile);

                // create an OutputStreamWriter with the configured encoding
                writer = new OutputStreamWriter(fos, ENCODING);

                // Compact format with a four-space indent and the platform line separator; setting
                // the encoding here makes the XML declaration name the same encoding the writer
                // uses.
                Format format = Format.getCompactFormat();
                format.setIndent("    ");
                format.setLineSeparator(System.getProperty("line.separator"));
                format.setEncoding(ENCODING);
                outputter = new XMLOutputter(format);
                outputter.output(doc, writer);

                // Closing the writer flushes it, so the .tmp file is complete on disk before the
                // renames below move it into place.
                writer.close();
                fos.close();

                // Rotation: delete the old .bak only when both it and the live file exist, rename
                // the live file to .bak, then rename .tmp to the live name. For example, with
                // dataconfig.xml and dataconfig.xml.bak present, the old backup is removed, the
                // current file becomes the backup and the new content takes its name. Each failed
                // step is only logged, and the method still returns normally.
                boolean result = true;
                // Now rename the original file and the temp file
                result = dest.exists()
                        ? (destination.exists() ? dest.delete() : true)
                        : result;
                if (!result) {
                    logger.error("Could not delete .bak file");
                }
                result = srcFile.exists() ? destination.renameTo(dest) : true;
                if (!result) {
                    logger.error("Could not rename .xml file to .bak file");
                }
                result = srcFile.renameTo(new File(appConfigFileName));
                if (!result) {
                    logger.error("Could not rename .tmpl file to .xml file");
                }

            } catch (IOException error) {
                logger.error(CGHUtil.getDebugMsg(1010, error.getMessage()));
                throw new CGHException(203, error);
            }

        } else if (type.equals("CGH_EXPORT")) {
            // isExport true leaves out tracks and genotype references, and passing CGH_EXPORT as
            // the type also leaves out experiment results.
            Document doc = createDocument(((HashMap) initParam), type, true);
            FileOutputStream fos = null;
            OutputStreamWriter writer = null;
            XMLOutputter outputter = null;
            String destination;
            try {
                // outParam has to be a HashMap holding the target path under
                // CGH_EXPORT_DATA_FILENAME; a null map or a map of another type becomes
                // CGHException 203.
                destination = (String) ((HashMap) outParam).get("CGH_EXPORT_DATA_FILENAME");
            } catch (NullPointerException error) {
                logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
                throw new CGHException(203, error);
            } catch (ClassCastException error) {
                logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
                throw new CGHException(203, error);
            }
            try {
                fos = new FileOutputStream(destination);
                writer = new OutputStreamWriter(fos, ENCODING);
                Format format = Format.getCompactFormat();
                format.setIndent("    ");
                format.setLineSeparator(System.getProperty("line.separator"));
                outputter = new XMLOutputter(format);
                outputter.output(doc, writer);
                writer.close();
                fos.close();
            } catch (IOException error) {
                logger.error(CGHUtil.getDebugMsg(1010, error.getMessage()));
                throw new CGHException(203, error);
            }

        } else if (type.equals("WORKFLOW_EXPORT")) {
            HashMap initParamMap = (HashMap) initParam;
            String lstrErrNodeToStop = null;
            // The Application root matches the root name that getValue requires for
            // WORKFLOW_IMPORT, so exported files can be imported again.
            Element outXMLToWrite = new Element("Application");
            String destination = null;
            Element contentElement = null;
            // key 30404 holds the workflow type
            String mode = (String)((HashMap) outParam).get(30404);
            // The int key is boxed to Integer for the lookup, so the caller has to store the mode
            // under an Integer key; FE selects the run-workflow element and any other value the
            // analysis methods element.
            if(mode.equals("FE"))
            	contentElement = CGHUtil.createRunWorkflowXml(initParamMap);
            else
            	contentElement = CGHUtil.createAnalysisMethodsElement(initParamMap);
            // The version attribute goes on the content element, not on the Application root.
            contentElement.setAttribute("version", "6.7");
            outXMLToWrite.addContent(contentElement);
            Document doc = new Document(outXMLToWrite);
            try {
                // The target path comes from the EXPORT_WORKFLOW_FILENAME entry of outParam and is
                // looked up only after the document has been built.
                destination = (String) ((HashMap) outParam).get("EXPORT_WORKFLOW_FILENAME");
            } catch (NullPointerException error) {
                logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
                throw new CGHException(203, error);
            } catch (ClassCastException error) {
                logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
                throw new CGHException(203, error);
            }
            try {
                FileOutputStream fos = null;
                OutputStreamWriter writer = null;
                XMLOutputter outputter = null;
                fos = new FileOutputStream(destination);
                writer = new OutputStreamWriter(fos, ENCODING);
                Format format = Format.getCompactFormat();
                format.setIndent("    ");
                format.setLineSeparator(System.getProperty("line.separator"));
                outputter = new XMLOutputter(format);
                outputter.output(doc, writer);
                writer.close();
                fos.close();
            } catch (IOException error) {
                logger.error(CGHUtil.getDebugMsg(1010, error.getMessage()));
                throw new CGHException(203, error);
            }
        } else {
            logger.error(CGHUtil.getDebugMsg(1010, "Unknown parameter: " + type));
            throw new CGHException(101);
        }

        logger.debug(CGHUtil.getDebugMsg(1131, "setValue"));

    }

    /**
     * Explicit Delete method for persistence
     */
    @Override
    public void delete(String key) {
        /* not implemented */}

    /**
     *
     * @return data structure that contains empty java object.
     */
    private HashMap createEmptyConfigurationData() {
        // One empty Experiments object is stored under both Experiments and TEExperiment; there
        // are no Tracks or Workflows keys in this map.
        Designs defaultDesigns = new Designs();
        Experiments defaultExperiments = new Experiments();
        MicroArrays defaultMicroArrays = new MicroArrays();
        Filters defaultFilters = new Filters();
        CytoReports defaultCytoReports = new CytoReports();
        GeneLists defaultGeneLists = new GeneLists();
        GenotypeReferences defaultGenotypeReferences = new GenotypeReferences();
        HashMap outputMap = new HashMap();
        outputMap.put("Designs", defaultDesigns);
        outputMap.put("MicroArrays", defaultMicroArrays);
        outputMap.put("Experiments", defaultExperiments);
        outputMap.put("TEExperiment", defaultExperiments);
        outputMap.put("Filters", defaultFilters);
        outputMap.put("CytoReports", defaultCytoReports);
        outputMap.put("GeneLists", defaultGeneLists);
        outputMap.put("GenotypeReferences", defaultGenotypeReferences);

        return outputMap;
    }

    /**
     * Creates the XML document for the given configuration data. Tracks and
     * genotype references are left out on export.
     *
     * @param outputMap
     *                configuration data
     * @return Document
     */
    private Document createDocument(HashMap outputMap, String type, boolean isExport) {

        // Designs, MicroArrays, Experiments, Filters, CytoReports and GeneLists have to be
        // present, and GenotypeReferences too unless exporting, as the builders below call methods
        // on each; a missing Workflows entry gives an empty Workflows node. Tracks come from the
        // workspace, not from this map.
        Experiments expToAdd = (Experiments) outputMap.get("Experiments");
        MicroArrays arrayToAdd = (MicroArrays) outputMap.get("MicroArrays");
        Designs designsToAdd = (Designs) outputMap.get("Designs");
        Filters filterToAdd = (Filters) outputMap.get("Filters");
        CytoReports crToAdd = (CytoReports) outputMap.get("CytoReports");
        GeneLists gbToAdd = (GeneLists) outputMap.get("GeneLists");
        GenotypeReferences grToAdd = (GenotypeReferences) outputMap.get("GenotypeReferences");
        Workflows wfToAdd = (Workflows) outputMap.get("Workflows");

        Element rootElement = new Element("CGH");
        Element dataElement = new Element("Data");
        Element designsElement = new Element("Designs");

        // createDataNode fills both elements, and designsElement ends up inside dataElement.
        createDataNode(arrayToAdd, designsToAdd, dataElement, designsElement);

        rootElement.addContent(dataElement);

        Element experiments = createExperimentNode(expToAdd, type);
        rootElement.addContent(experiments);

        Element filterNode = createFiltersNode(filterToAdd);
        rootElement.addContent(filterNode);

        Element crNode = createCytoReportsNode(crToAdd);
        rootElement.addContent(crNode);

        Element gbNode = createGeneListNode(gbToAdd);
        rootElement.addContent(gbNode);

        // Children follow the order Data, Experiments, Filters, CytoReports, GeneLists, then
        // Tracks and GenotypeReferences unless exporting, then Workflows; the readers find
        // children by name, so this order is not needed to read the file back.
        if (!isExport) {
            Element tracks = createTracksNode();
            rootElement.addContent(tracks);

            Element genoReference = createGenotypeReferenceNode(grToAdd);
            rootElement.addContent(genoReference);
        }

        Element wfNode = createWorkflowsNode(wfToAdd);
        rootElement.addContent(wfNode);
        return new Document(rootElement);
    }

    /**
     * Internal method to create XML Node for filter from references object
     *
     * @param anyFilter
     * @return Element
     */
    private Element getFilterElemFor(Filter anyFilter) {
        // Writes the layout readFilter reads back: name, type, includes and entitytype attributes,
        // and one Condition per condition with operand, operator, value and datatype children.
        Element element = new Element("Filter");
        element.setAttribute("name", anyFilter.getName());
        element.setAttribute("identifier", anyFilter.getId());
        element.setAttribute("entitytype", "" + anyFilter.getEntityType());
        element.setAttribute("type", Integer.toString(anyFilter.getType()));
        element.setAttribute("includes", Boolean.toString(anyFilter.isIncludingFilter()));

        Element conditionsElement = new Element("Conditions");
        int condSize = anyFilter.getConditions().size();
        com.telvizo.cgh.dal.entity.Condition filterCondition = null;
        for (int j = 0; j < condSize; j++) {
            filterCondition = anyFilter.getConditions().get(j);
            Element termNode = new Element("Condition");
            String prevCondition = filterCondition.getPrevConditionOperator();
            // A null previous operator is written as an empty prevCondition attribute.
            termNode.setAttribute("prevCondition", (prevCondition == null ? "" : prevCondition));
            Element operandElm = new Element("operand");
            operandElm.setText(filterCondition.getOperand());
            termNode.addContent(operandElm);
            Element operatorElm = new Element("operator");
            operatorElm.setText(filterCondition.getOperator());
            termNode.addContent(operatorElm);
            Element valueElm = new Element("value");
            valueElm.setText(filterCondition.getValue());
            termNode.addContent(valueElm);
            Element dtype = new Element("datatype");
            dtype.setText(Integer.toString(filterCondition.getOperandDataType()));
            termNode.addContent(dtype);
            conditionsElement.addContent(termNode);
        }
        element.addContent(conditionsElement);
        return element;
    }

    /**
     * Internal method to create XML Node for CytoReports from references object
     *
     * @param reports
     * @return Element
     */
    private Element createCytoReportsNode(CytoReports reports) {

        // Writes each report in the layout readCytoReports expects, including the chromosomes
        // element that reader requires, so a report with no chromosomes still gets an empty
        // chromosomes element.
        Element cytoReports = new Element("CytoReports");
        for (CytoReport report : (ArrayList<CytoReport>) reports.getReportList()) {
            Element reportNode = new Element("Report");
            reportNode.setAttribute("name", report.getName());
            reportNode.setAttribute("identifier", report.getId());
            reportNode.setAttribute("entitytype", "" + report.getEntityType());
            reportNode.setAttribute("password", report.getPassword());
            reportNode.setAttribute("image", "" + report.getImageType());
            reportNode.setAttribute("parameters", "" + report.isShowParameters());
            reportNode.setAttribute("settings", "" + report.isShowSettings());
            reportNode.setAttribute("table", "" + report.isShowTable());
            reportNode.setAttribute("useWSSet", ""+ report.isUseWSSettings());
            reportNode.setAttribute("showFlatIntervals", ""+ report.isShowFlatIntervals());

            Element textNode = new Element("text");
            textNode.setText(report.getStaticText());
            reportNode.addContent(textNode);
            
            // The workspace element holds the experimental condition's field values, which
            // readCytoReports replays through setters.
            Element wsNode = createWSNode(report);
            reportNode.addContent(wsNode);

            Element settingsNode = createInfoElemnts(report, "settings", "setting");
            reportNode.addContent(settingsNode);

            Element parameterNode = createInfoElemnts(report, "parameters", "parameter");
            reportNode.addContent(parameterNode);

            Element chromosomesNode = new Element("chromosomes");
            // The all attribute is taken from isShowImage and read back through
            // setShowAllChromosomes.
            chromosomesNode.setAttribute("all", "" + report.isShowImage());
            String[] extChrs = report.getChromosomeNames();

            for (String chr : extChrs) {
                CytoReport.Chromosome c = report.getChromosome(chr);
                Element cNode = new Element("chromosome");
                cNode.setAttribute("name", c.getName());
                Element intervals = new Element("intervals");
                intervals.setAttribute("all", "" + c.isShowAllIntervals());
                // Each interval becomes start and stop text children, the form readCytoReports
                // passes to setStart and setStop.
                for (CytoReport.Interval interval : c.getIntervals()) {
                    Element e = new Element("interval");
                    Element start = new Element("start");

                    start.setText("" + interval.getStart());
                    Element stop = new Element("stop");
                    stop.setText("" + interval.getStop());
                    e.addContent(start);
                    e.addContent(stop);
                    intervals.addContent(e);
                }
                cNode.addContent(intervals);
                chromosomesNode.addContent(cNode);
            }
            reportNode.addContent(chromosomesNode);
            cytoReports.addContent(reportNode);

        }
        return cytoReports;
    }
    
	/**
	 * Collects the declared fields of the experimental condition's class and of its direct
	 * superclass, skipping those annotated NotForCytoReports and any named with the prefix class$,
	 * and writes each as a setting with its name and toString value. Fields further up the
	 * hierarchy are not included. A null value leaves the value element empty, and a read failure
	 * is logged while the setting is still written without a value.
	 */
	private Element createWSNode(CytoReport report) {
		Element defaultNode = new Element("workspace");
		Field[] declaredFields = report.getExperimentalCondition().getClass().getDeclaredFields();
		Field[] superDeclaredFields = report.getExperimentalCondition().getClass().getSuperclass().getDeclaredFields();
		// The two arrays are joined so the loop visits the class's own fields first, then the
		// superclass's.
		Field[] allFields = new Field[declaredFields.length+superDeclaredFields.length];
		System.arraycopy(declaredFields, 0, allFields, 0, declaredFields.length);
		System.arraycopy(superDeclaredFields, 0, allFields, declaredFields.length, superDeclaredFields.length);
		declaredFields = allFields;
		for (Field field : declaredFields) {
			if(field.getAnnotation(NotForCytoReports.class)!=null)
				continue;
			if(field.getName().startsWith("class$"))
				continue;
			Element e = new Element("setting");
			Element name = new Element("name");
			name.setText(field.getName());
			Element value = new Element("value");
			try {
				// setAccessible lets private fields be read as well as public ones.
				field.setAccessible(true);
				Object val = field.get(report.getExperimentalCondition());
				if (val != null)
					value.setText(val.toString());
			} catch (Exception e1) {
				logger.error(e1);
			}
			e.addContent(name);
			e.addContent(value);
			defaultNode.addContent(e);

		}
		return defaultNode;
	}

    /**
     * Writes a report's parameters or settings list, chosen by eleType, as eleSetName children
     * each holding name, label and default; any other eleType gives an empty element.
     */
    private Element createInfoElemnts(CytoReport report, String eleType, String eleSetName) {
        Element defaultNode = new Element(eleType);
        ArrayList ary = null;
        if (eleType.equalsIgnoreCase("parameters"))
            ary = report.getParameters();
        else if (eleType.equalsIgnoreCase("settings"))
            ary = report.getSettings();
        if (ary != null) {
            for (int jj = 0; jj < ary.size(); jj++) {
                CytoReport.Info para = (CytoReport.Info) ary.get(jj);
                Element e = new Element(eleSetName);
                Element name = new Element("name");
                name.setText(para.getName());
                Element label = new Element("label");
                label.setText(para.getLabel());
                Element def = new Element("default");
                def.setText(para.getDefaultVal());
                e.addContent(name);
                e.addContent(label);
                e.addContent(def);
                defaultNode.addContent(e);
            }

        }
        return defaultNode;
    }

    /**
     * Internal method to fill the Data node with designs and microarrays
     *
     * @param arrayToAdd
     * @param designsToAdd
     * @param dataElement
     * @param designsElement
     */
    private void createDataNode(MicroArrays arrayToAdd, Designs designsToAdd, Element dataElement, Element designsElement) {
        // Writes designs in index order into designsElement and arrays into a MicroArrays element,
        // both added to dataElement. A DesignWrapper is marked isSNPDesign true and gets its SNP
        // design as a nested SNPDesign element with its own attributes; other designs are marked
        // false.
        String id = null;
        Design design = null;
        MicroArray array = null;

        int size = designsToAdd.size();

        for (int i = 0; i < size; i++) {
            design = designsToAdd.get(i);

            Element designElement = getDesignElement(design);
            boolean isSNPDesign = false;
            DesignWrapper dw = null;
            if (design instanceof DesignWrapper) {
                dw = (DesignWrapper) design;
                isSNPDesign = true;
            }
            designElement.setAttribute("isSNPDesign", Boolean.toString(isSNPDesign));
            designElement.addContent(getAttributesElementForDesign(design));
            // we always export SNP design with CGH design
            if (dw != null) {
                Element snpDesignElement = getDesignElement(dw.getSnpDesign());
                snpDesignElement.addContent(getAttributesElementForDesign(dw.getSnpDesign()));
                designElement.addContent(snpDesignElement);
            }

            designsElement.addContent(designElement);
        }
        dataElement.addContent(designsElement);

        Element chips = new Element("MicroArrays");

        // Arrays are written in the iteration order of the map returned by getMicroArrayList,
        // keyed by id; an id that maps to no array yields a null element and is left out.
        for (Iterator iter = arrayToAdd.getMicroArrayList().keySet().iterator(); iter.hasNext();) {
            id = (String) iter.next();
            array = arrayToAdd.getMicroArrayByID(id);
            Element chip = getMicroArrayElementFromMicroarray(array);
            if (chip != null) {
                boolean isSNPArray = false;
                if (array instanceof MicroArrayWrapper) {
                    isSNPArray = true;
                    IMicroArray imicroarray = ((MicroArrayWrapper) array).getSnpArray();
                    MicroArray SNPArray;
                    if (imicroarray instanceof SNPMicroArray) {
                        SNPArray = (MicroArray) imicroarray;
                        Element microArrayElement_snpchip = getMicroArrayElementFromMicroarray(SNPArray);
                        if (microArrayElement_snpchip != null)
                            chip.addContent(microArrayElement_snpchip);
                    }
                }
                // isSNPArray is true for every MicroArrayWrapper, also when its SNP part is not an
                // SNPMicroArray and no nested element was written.
                chip.setAttribute("isSNPArray", "" + isSNPArray);
                chips.addContent(chip);
            }
        }
        dataElement.addContent(chips);
    }

    @SuppressWarnings("unchecked")
    /**
     * Creates an XML Element from MicroArray
     * @param array the microarray
     * @return An Element, or null if array is null
     */
    private Element getMicroArrayElementFromMicroarray(MicroArray array) {
        // An SNPMicroArray is written as an SNPMicroArray element, the name readDataNode looks for
        // inside a wrapper's element; other arrays as MicroArray. Null name, id, barcode and
        // design id become empty attributes.
        Element arrayElement = null;
        if (array != null) {
            arrayElement = new Element("MicroArray");
            if(array  instanceof SNPMicroArray) {
            	arrayElement = new Element("SNPMicroArray");
            }
            arrayElement.setAttribute("name", (array.getName() == null) ? "" : array.getName());
            arrayElement.setAttribute("identifier", (array.getId() == null) ? "" : array.getId());
            arrayElement.setAttribute("entitytype", "" + array.getEntityType());
            arrayElement.setAttribute("barcode", (array.getBarCode() == null) ? "" : array.getBarCode());
            // The barcode is written under both spellings so either attribute lookup in
            // setArrayInfoFromElement finds it.
            arrayElement.setAttribute("Barcode", (array.getBarCode() == null) ? "" : array.getBarCode());
            arrayElement.setAttribute("complete", String.valueOf(array.isComplete()));
            arrayElement.setAttribute("Color", Integer.toString(array.getDisplayColor()));
            arrayElement.setAttribute("Import_Type", "FULL");
            arrayElement.setAttribute("designid", (array.getDesignIdentifier() == null) ? "" : array.getDesignIdentifier());
            // A null version or file format is replaced by a default, so both attributes are
            // always present in the output.
            String version = array.getCghVersion();
            if(version!=null)
                arrayElement.setAttribute("cghversion",version);
            else
            	arrayElement.setAttribute("cghversion", "6.7");
            version = array.getFileFormat();
            if(version!=null)
                arrayElement.setAttribute("FileFormat",version);
            else
            	arrayElement.setAttribute("FileFormat", "Flat");
            // Each entry of the attributes map becomes its own attributes element without its key;
            // values are trimmed, and a null value is written as empty.
            Map attributesProperties = array.getAttributesMap();
            Set entrySet = attributesProperties.entrySet();
            Iterator attributeIterator = entrySet.iterator();
            Properties attributes = null;
            String attributeKey = null;
            Map.Entry mapEntry = null;
            while (attributeIterator.hasNext()) {
                mapEntry = (Map.Entry) attributeIterator.next();
                Element attributesNode = new Element("attributes");
                attributes = (Properties) mapEntry.getValue();

                for (Enumeration keys = attributes.keys(); keys.hasMoreElements();) {
                    attributeKey = (String) keys.nextElement();
                    Element attribute = new Element("attribute");
                    attribute.setAttribute("name", attributeKey);
                    attribute.setAttribute("value", (attributes.getProperty(attributeKey) == null) ? "" : attributes.getProperty(attributeKey).trim());
                    attributesNode.addContent(attribute);
                }
                arrayElement.addContent(attributesNode);
            }
        }
        return arrayElement;
    }

    /**
     * Internal method to create XML Node for the attributes of a design
     *
     * @param design
     * @return Element
     */
    private Element getAttributesElementForDesign(Design design) {
        // A null design gives an empty attributes element; otherwise every property of the design
        // becomes a name and value attribute child, read back by setDesignAttributesFromElement.
        Element attributesNode = new Element("attributes");
        if (design != null) {

            Properties attributes;
            String attributeKey;

            for (Enumeration keys = design.getAttributes().keys(); keys.hasMoreElements();) {
                attributeKey = (String) keys.nextElement();
                Element attribute = new Element("attribute");
                attribute.setAttribute("name", attributeKey);
                attributes = design.getAttributes();
                attribute.setAttribute("value", attributes.getProperty(attributeKey));
                attributesNode.addContent(attribute);
            }
        }
        return attributesNode;
    }

    /**
     * Returns null for a null design. SNPDesign instances become SNPDesign elements without GC;
     * other designs get GC from getAllWindowSizesforGCasString, which setDesignInfoFromElement
     * splits on commas. type and genomeBuild are written only when set, and cghversion defaults to
     * 6.7.
     */
    private Element getDesignElement(Design design) {
        Element element = null;
        if (design == null)
            return element;

        element = new Element("Design");
        if (design instanceof SNPDesign) {
        	element = new Element("SNPDesign");
        }
        element.setAttribute("name", design.getName());
        element.setAttribute("identifier", design.getId());
        element.setAttribute("entitytype", "" + design.getEntityType());
        String version = design.getCghVersion();
        if(version!=null)
            element.setAttribute("cghversion",version);
        else
        	element.setAttribute("cghversion", "6.7");
        String type = design.getType();
        if(type!=null)
        	element.setAttribute("type", type);
        String genomeBuild = design.getGenomeBuild();
        if(genomeBuild!=null)
        	element.setAttribute("genomeBuild", genomeBuild);
        if (!(design instanceof SNPDesign) ){
			    	element.setAttribute("GC",design.getAllWindowSizesforGCasString());
        }
        return element;
    }

    /**
     * Internal method to create XML Node for GeneLists from references object
     *
     * @param genebag
     * @return Element
     */
    private Element createGeneListNode(GeneLists genebag) {
        Element geneLists = new Element("GeneLists");
        GeneList currentFilter;

        // Each gene list is written as one GeneList element with attributes only, in list order.
        ArrayList filterList = genebag.getGeneListList();
        if (filterList != null) {
            int start = 0;

            int size = filterList.size();
            for (int i = start; i < size; i++) {
                currentFilter = (GeneList) filterList.get(i);
                Element geneNode = new Element("GeneList");
                geneNode.setAttribute("name", currentFilter.getName());
                geneNode.setAttribute("identifier", currentFilter.getId());                
                geneNode.setAttribute("entitytype", "" + currentFilter.getEntityType());
                geneNode.setAttribute("Description", currentFilter.getDescription());
                geneNode.setAttribute("genomeBuild", currentFilter.getGenomeBuild());
                // getRGB gives a packed int including alpha, which readGeneLists turns back into a
                // Color.
                geneNode.setAttribute("Color", "" + currentFilter.getGeneListColor().getRGB());

                geneLists.addContent(geneNode);
            }
        }
        return geneLists;
    }

    /**
     * Internal method to create XML Node for the workspace Tracks
     *
     * @return Element
     */
    private Element createTracksNode() {
        // Tracks come from the workspace rather than from the data map, so a save writes whatever
        // tracks the workspace holds at that moment.
        Element tracks = new Element("Tracks");
        ArrayList trackList = ws.getTracks().getAllTracks();
        int size = trackList.size();
        Track track;
        for (int i = 0; i < size; i++) {
            track = (Track) trackList.get(i);
            Element trackNode = new Element("Track");
            trackNode.setAttribute("name", track.getTrackName());
            trackNode.setAttribute("identifier", track.getId());
            trackNode.setAttribute("Description", track.getDescription());
            trackNode.setAttribute("species", track.getSpecies());
            trackNode.setAttribute("genomeBuild", track.getBuildName());
            trackNode.setAttribute("format", track.getFormatType());
            trackNode.setAttribute("selected", String.valueOf(track.isVisible()));
            trackNode.setAttribute("ShowInReport", String.valueOf(track.isShowInReport()));
            trackNode.setAttribute("Color", "" + track.getColor().getRGB());
            trackNode.setAttribute("entitytype", "" + track.getEntityType());
            // Each property of a track becomes an attribute child under one attributes element,
            // with a null value written as empty; a track without properties gets no attributes
            // element.
            Properties trackProperties = track.getAttributes();
            if (trackProperties != null && trackProperties.size() > 0) {
                Element attributesNode = new Element("attributes");
                Set profileEntrySet = trackProperties.entrySet();
                Iterator profileIterator = profileEntrySet.iterator();
                Map.Entry profileMapEntry = null;
                String key, value;
                Element attribute;
                while (profileIterator.hasNext()) {
                    profileMapEntry = (Map.Entry) profileIterator.next();
                    key = (String) profileMapEntry.getKey();
                    value = (String) profileMapEntry.getValue();
                    attribute = new Element("attribute");
                    attribute.setAttribute("name", key);
                    attribute.setAttribute("value", (value == null) ? "" : value.trim());
                    attributesNode.addContent(attribute);
                }
                trackNode.addContent(attributesNode);
            }
            tracks.addContent(trackNode);
        }
        return tracks;
    }

    /**
     * Internal method to create XML Node for Genotype Reference from references object
     *
     * @param GR
     * @return Element
     */
    private Element createGenotypeReferenceNode(GenotypeReferences GR) {
        // Writes name, identifier and entitytype for each reference; on reading, entitytype is
        // used only in RDBMS mode outside imports.
        Element genotypeReference = new Element("GenotypeReferences");
        ArrayList listGenotypeReference = null;
        int size = 0;
        GenotypeReference genoReference = null;

        listGenotypeReference = GR.getAllGenotypeReference();
        size = listGenotypeReference.size();
        for (int i = 0; i < size; i++) {
            genoReference = (GenotypeReference) listGenotypeReference.get(i);
            Element genotypeReferenceNode = new Element("GenotypeReference");
            genotypeReferenceNode.setAttribute("name", genoReference.getName());
            genotypeReferenceNode.setAttribute("identifier", genoReference.getId());
            genotypeReferenceNode.setAttribute("entitytype",  "" + genoReference.getEntityType());
            genotypeReference.addContent(genotypeReferenceNode);
        }
        return genotypeReference;
    }

    /**
     * Internal method to create XML Node for Filters from references object
     *
     * @param anyFilters
     * @return Element
     */
    private Element createFiltersNode(Filters anyFilters) {
        // Writes filters in index order through getFilterElemFor.
        Element filters = new Element("Filters");
        Filter currentFilter;
        int end = anyFilters.size();

        for (int i = 0; i < end; i++) {
            currentFilter = anyFilters.get(i);
            filters.addContent(getFilterElemFor(currentFilter));
        }
        return filters;
    }

    /**
     * Internal method to create XML Node for Workflows from references object
     *
     * @param workflows
     * @return Element
     */
    private Element createWorkflowsNode(Workflows workflows) {
        // A null Workflows object gives an empty Workflows element.
        Element workflowsElement = new Element("Workflows");
        ArrayList<Workflow> wflist = null;
        if( workflows == null)
        	return workflowsElement;
        wflist = workflows.getWorkflowList();
        Workflow wf = null;
        for (int w = 0, wSize = wflist.size(); w < wSize; w++) {
            wf = wflist.get(w);
            Element wfNodeElement = new Element("Workflow");
            wfNodeElement.setAttribute("name", wf.getName());
        	// A workflow without id gets a random id: Math.random times 1000, truncated to an int,
        	// gives 0 to 999.
        	if(null == wf.getId()){
                int random = (int)(Math.random() * 1000);
                wfNodeElement.setAttribute("id", ""+random);
            } else {
            	wfNodeElement.setAttribute("id", wf.getId());
            }
            wfNodeElement.setAttribute("entitytype", ""+wf.getEntityType());
            wfNodeElement.setAttribute("type", wf.getType());
            boolean isPwdApplied = wf.isPasswordApplied();
            String password = wf.getPassword();
            // The password is written only when password protection is applied and a password is
            // set.
            if (isPwdApplied && password != null) {
                wfNodeElement.setAttribute("password", password);
            }
            // One Paramset child per paramset id; an empty id array adds none.
            int[] paramsetId = wf.getParamsetId();
            for (int i = 0; i < paramsetId.length; i++) {
            	Element paramsetEle = new Element("Paramset");
                paramsetEle.setAttribute("id", Integer.toString(paramsetId[i]));
                wfNodeElement.addContent(paramsetEle);
            }
            workflowsElement.addContent(wfNodeElement);
        }
        return workflowsElement;
    }

    /**
     * Internal method to create XML Node for Experiments from references object
     *
     * @param anyExperiments
     * @return Element
     */
    private Element createExperimentNode(Experiments anyExperiments, String type) {

        // Writes each experiment except temporary ones. For each context holding at least one
        // result, a ContextResults element records the selected result, or an empty selected
        // attribute, and each result's identifier, name and AbrResultIds, the layout
        // readExperiments reads back.
        Element experiments = new Element("Experiments");
        Experiment currentExp = null;

        int size = anyExperiments.size();

        for (int i = 0; i < size; i++) {

            currentExp = anyExperiments.get(i);
            // Names that both start and end with Temp are skipped, for example TempTemp or
            // Temp_1_Temp, and also the bare name Temp.
            if (anyExperiments.get(i).getName().startsWith("Temp") && anyExperiments.get(i).getName().endsWith("Temp"))
                continue;

            Element experiment = new Element("Experiment");
            experiment.setAttribute("name", currentExp.getName());
            experiment.setAttribute("identifier", currentExp.getId());
            experiment.setAttribute("entitytype", "" + currentExp.getEntityType());
            if (currentExp.getGenomeBuild() != null)
                experiment.setAttribute("genomeBuild", currentExp.getGenomeBuild());
            else
                experiment.setAttribute("genomeBuild", "");
            ExperimentResultList resultlist = currentExp.getExperimentResultList();
            // Results are left out on CGH_EXPORT and when the experiment has no result list.
            if (resultlist != null && !type.equals("CGH_EXPORT")) {
                Element results = new Element("Results");
                String[] context = resultlist.getContextNames();
                for (int j = 0; j < context.length; j++) {
                    ArrayList<ExpResultIdNameMap> resultArray = resultlist.getResult(context[j]);
                    if (resultArray == null || resultArray.isEmpty())
                        continue;
                    Element contextResults = new Element("ContextResults");
                    contextResults.setAttribute("context", context[j]);
                    String selectedResult = resultlist.getSelectedResultInContext(context[j]);
                    contextResults.setAttribute("selected", (selectedResult == null) ? "" : selectedResult);
                    for (ExpResultIdNameMap resultGuid : resultArray) {
                        Element resultMap = new Element("Result");
                        resultMap.setAttribute("identifier", resultGuid.getId());
                        resultMap.setAttribute("name", resultGuid.getName());
                        resultMap.setAttribute("AbrResultIds", resultGuid.getAllAbrResultIds());
                        contextResults.addContent(resultMap);
                    }
                    results.addContent(contextResults);
                }
                experiment.addContent(results);
            }
            // Non-workflow experiments, and workflow ones without an id, are written with
            // workflowID -1, which readExperiments reads as not a workflow.
            if (currentExp.isWorkflow() && currentExp.getWorkflowId() != null)
                experiment.setAttribute("workflowID", currentExp.getWorkflowId());
            else
                experiment.setAttribute("workflowID", "-1");
            String description = currentExp.getDescription();
            if (description != null) {
                Element experimentDescription = new Element("Description");
                experimentDescription.addContent(description);
                experiment.addContent(experimentDescription);
            }

            String version = currentExp.getCghVersion();
            if (version != null)
                experiment.setAttribute("cghversion", version);
            else
                experiment.setAttribute("cghversion", "6.7");

            // Only entries whose array is a MicroArray are written; status is written as stored,
            // and getArrayInfo ORs in 4 when reading it back.
            MicroArrayInfo[] array = currentExp.getArrays();
            Element chips = new Element("MicroArrays");
            Element chip;
            for (int j = 0; array != null && j < array.length; j++) {

                IMicroArray nextChip = array[j].getArray();
                if (!(nextChip instanceof MicroArray))
                    continue;
                chip = new Element("ExpArrayInfo");
                // The complete name goes into the name attribute, which getArrayInfo interprets
                // using the $_# separator on reading.
                String name = array[j].getCompleteName();
                chip.setAttribute("name", (name == null) ? "" : name);
                chip.setAttribute("microarrayid", (nextChip.getId() == null) ? "" : nextChip.getId());
                chip.setAttribute("status", Integer.toString(array[j].getStatus()));
                chips.addContent(chip);

            }

            // The MicroArrays element is always added, empty when the experiment has no arrays.
            experiment.addContent(chips);
            experiments.addContent(experiment);
        }

        return experiments;
    }

}
