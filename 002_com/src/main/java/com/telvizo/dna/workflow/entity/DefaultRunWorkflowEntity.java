/*
 * Loads the default run workflow from an XML file and caches one instance for the "FE" workflow
 * type. The file path comes from the DEFAULT_RUN_WORKFLOW property, with
 * config/DefaultRunWorkflow.xml as the fallback. The private constructor reads the Workflow
 * element's Data inputs, Analysis, Extraction, Filter key, Reports and algorithms, in that order.
 * Reports are also put in the inherited step map. Instances come only from getInstance, and the
 * lookup methods scan the lists by name.
 */
package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Element;

public class DefaultRunWorkflowEntity extends AbstractWorkflowEntity {	

	private List<Input> inputList;;
	private Analysis analysis;
	private Extraction extraction;
	private HashMap<Integer, String[]> filterKeyList;
	private ArrayList<Report> reportList;
	private boolean loaded = false;
	/**
	 * Read once when the class loads, so later property changes do not move the file.
	 */
	private static String RUNWFXMLName = CGHUtil.getProperty("DEFAULT_RUN_WORKFLOW", "config/DefaultRunWorkflow.xml");

	private static DefaultRunWorkflowEntity  defaultRUNWFEntity = null;
	/**
	 * True only while getInstance is building a new instance.
	 */
	private static boolean defaultInstanceCreationStarted = false;
	static Logger logger = Logger.getLogger(DefaultRunWorkflowEntity.class.getName());

	public static DefaultRunWorkflowEntity getInstance(String workflowtype) {
		// The comparison ignores case, so "fe" also matches; every other type gets null.
		if(workflowtype.equalsIgnoreCase("FE")){
			if(defaultRUNWFEntity == null){
				defaultInstanceCreationStarted = true;
				ValidateWorkflowKeys.initFEKeyElemMap();
				// If construction fails the error is only logged, and the partly filled instance
				// is returned but not cached, so the next call reads the file again.
				DefaultRunWorkflowEntity entity = new DefaultRunWorkflowEntity(RUNWFXMLName);
				// The constructor catches its own exceptions, so this reset also runs after a
				// failed load.
				defaultInstanceCreationStarted = false;
				// loaded is set only when the constructor reaches its end without an exception.
				if(!entity.loaded){
					return entity;
				}
				defaultRUNWFEntity = entity;
			}
			return defaultRUNWFEntity;
		}
		return null;
	}



	private DefaultRunWorkflowEntity(String configName){

		try {
			// 1. initialize collections
			this.inputList = new ArrayList<Input>();
			this.filterKeyList = new HashMap<Integer, String[]>();
			this.reportList = new ArrayList<Report>();			
			this.stepMap = new HashMap<String, Object>();
			algoList = new ArrayList<Algo>();
			algoGroupList = new ArrayList<AlgoGroup>();

			// 2. Read workflow
			// Read XML Resource
			rootElement = new org.jdom2.input.DOMBuilder().build(new org.jdom.output.DOMOutputter().output(new CGHXMLReader().getDomData(configName).getDocument())).getRootElement();

			Element workflowelem = rootElement.getChild("Workflow");
			// Without a Workflow child nothing is read, yet loaded still becomes true and the
			// empty instance is cached.
			if (workflowelem != null) {
				// inputList
				Element datainputs = workflowelem.getChild("Data");
				if (datainputs != null) {
					List ips = datainputs.getChildren("Input");
					if (ips != null && ips.size() > 0) {
						Iterator it = ips.iterator();
						while (it.hasNext()) {
							Element inp = (Element) it.next();
							Input iput = new Input(inp);							
							this.inputList.add(iput);
						}
					}
				}
				// analysis 
				Element analysiselem = workflowelem.getChild("Analysis");
				if(analysiselem != null){
					this.analysis = new Analysis(analysiselem);
				}
				// Extraction
				Element extractionElem = workflowelem.getChild("Extraction");
				if(extractionElem != null){
					this.extraction = new Extraction(extractionElem);
				}

				//Filters
				Element filtersElem = workflowelem.getChild("Filter");
				if(filtersElem != null){
					String filterKeyString = filtersElem.getAttributeValue("keyString");
					Element key = filtersElem.getChild("key");
					if(key != null){
						String type = key.getAttributeValue("type");
						String filterIDKeyString = key.getAttributeValue("filterIDKey");
						String keyID = key.getAttributeValue("id");
						// Only the first key child is used, and it is stored only if all four
						// attributes are present.
						if(type != null && filterKeyString != null && filterIDKeyString != null && keyID != null){
							Integer typeID = null;
							try {
								// A non-numeric type leaves typeID null, and HashMap stores the
								// entry under a null key. For type="3", the entry goes under 3 as
								// {keyString, filterIDKey, id}.
								typeID = Integer.valueOf(type);
							} catch (Exception e) {
							}
							filterKeyList.put(typeID , new String[]{filterKeyString,filterIDKeyString,keyID});
						}
					}
					// Only the filter keys are stored, not the filter parameters
				}

				// Reports 
				readReportElement(workflowelem);

				// Algorithms
				DefaultWorkflowEntity.readAlgorithms(workflowelem, algoList, stepMap, algoGroupList);

			}
			loaded = true;

		} catch (Exception e) {
			// The failure is logged wrapped in error code 1000, and loaded stays false.
			logger.error(new CGHException(1000, e));
		}
	}



	/**
	 * Each Report child goes into reportList and into stepMap under its report key. A later report
	 * with the same key replaces the earlier one in the map, but both stay in the list.
	 */
	private void readReportElement(Element workflowelem) {
		Element report = workflowelem.getChild("Reports");
		if(report != null){				
			List reports = report.getChildren("Report");
			if(reports != null && reports.size()>0){
				for(int i=0 ; i<reports.size(); i++){
					Element rprt = (Element) reports.get(i);
					if(rprt != null){
						// Report reads JDOM 1 elements; the element is carried over from JDOM 2.
						Report reportElem;
						try {
							reportElem = new Report(new org.jdom.input.DOMBuilder().build(new org.jdom2.output.DOMOutputter().output(rprt)));
						} catch (org.jdom2.JDOMException e) {
							// This unchecked exception reaches the constructor's catch, so one bad
							// report makes the whole load fail.
							throw new IllegalStateException(e);
						}
						this.reportList.add(reportElem);								
						this.stepMap.put(reportElem.getReportKey(), reportElem);
					}
				}
			} 
		}	
	}

	public static boolean isDefaultInstaceCreationStarted() {
		return defaultInstanceCreationStarted;
	}

	public List<Input> getInputList() {
		return inputList;
	}

	public ArrayList<Report> getReportList() {
		return reportList;
	}

	public Analysis getAnalysis() {
		return analysis;
	}

	public Extraction getExtraction() {
		return extraction;
	}

	public HashMap<Integer, String[]> getFilterKeyList() {
		return filterKeyList;
	}

	/**
	 * Returns the first input whose name matches, or null.
	 */
	public Input getInputByName(String name) {
		for(Input inp : inputList){
			if(inp.getName().equals(name)) 
				return inp;
		}
		return null;
	}

	/**
	 * Returns the first report whose name matches, or null if none does.
	 */
	public Report getReportByName(String name) {
		int size = reportList.size();
		Report report = null;
		for (int i = 0; i < size; i++) {
			report = reportList.get(i);
			if (report.getName().equals(name)) 
				return report;
		}

		return null;
	}
}
