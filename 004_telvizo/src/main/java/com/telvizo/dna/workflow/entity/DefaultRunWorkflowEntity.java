/*
 * Parses the run-workflow XML into a singleton that is built lazily and used only for type "FE";
 * any other type gets null. On the first call, getInstance initializes the FE key map in
 * ValidateWorkflowKeys and then runs the constructor. The constructor reads the Workflow element
 * in order: Data/Input children, Analysis, Extraction, one Filter key, then Reports. Reports go
 * into a list for name lookups and into a map for key lookups. Any exception during parsing is
 * printed, not rethrown, so a bad file leaves an object that is only partly filled.
 */
package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

public class DefaultRunWorkflowEntity {

	/**
	 * Path comes from the DEFAULT_RUN_WORKFLOW property, with the config file as fallback; it is
	 * read once, when the class loads.
	 */
	private static String RUNWFXMLName = CGHUtil.getProperty("DEFAULT_RUN_WORKFLOW",
			"config/DefaultRunWorkflow.xml");
	private Element rootelement;

	private List<Input> inputList;

	private Analysis analysis;

	private Extraction extraction;
	
	// Key: filter type, Value: {keyString, filterIDKey, id}
	private HashMap<Integer, String[]> filterKeyList;

	private ArrayList<Report> reportList;

	private static DefaultRunWorkflowEntity defaultRUNWFEntity = null;

	/**
	 * True only while getInstance is building the instance; isDefaultInstaceCreationStarted
	 * exposes it so callers can tell construction is in progress.
	 */
	private static boolean defaultInstanceCreationStarted = false;

	// Key: Report Key defined in 'config/DefaultRunWorkflow.xml',Value: Report
	// object defined in 'DefaultRunWorkflow.xml'
	private HashMap<String, Object> stepMap;

	public static boolean isDefaultInstaceCreationStarted() {
		return defaultInstanceCreationStarted;
	}

	/**
	 * The type comparison ignores case, so "fe" also matches; a null type throws
	 * NullPointerException. Later FE calls return the cached object without reading the file
	 * again.
	 */
	public static DefaultRunWorkflowEntity getInstance(String type) {
		if (type.equalsIgnoreCase("FE")) {
			if (defaultRUNWFEntity == null) {
				defaultInstanceCreationStarted = true;
				ValidateWorkflowKeys.initFEKeyElemMap();
				defaultRUNWFEntity = new DefaultRunWorkflowEntity(RUNWFXMLName);
				defaultInstanceCreationStarted = false;
			}
			return defaultRUNWFEntity;
		}
		return null;
	}

	private DefaultRunWorkflowEntity(String fileName) {
		try {
			// The collections are created before the file is read, so the getters return empty
			// collections rather than null even if getDomData throws.
			inputList = new ArrayList<Input>();			
			filterKeyList=new HashMap<Integer, String[]>();
			reportList = new ArrayList<Report>();
			stepMap = new HashMap<String, Object>();
			rootelement = new CGHXMLReader().getDomData(fileName);
			Element workflow = rootelement.getChild("Workflow");
			if (workflow != null) {
				Element data = workflow.getChild("Data");
				if (data != null) {
					List children = data.getChildren("Input");
					if ((children != null) && (children.size() > 0)) {
						for (Object o : children) {
							Element element = (Element) o;
							Input input = new Input(element);
							inputList.add(input);
						}

					}
				}
				// Analysis and Extraction are constructed even when their element is absent;
				// getChild then passes null, and Extraction keeps its defaults in that case.
				Element analysisElement=workflow.getChild("Analysis");				
				analysis=new Analysis(analysisElement);
				
				Element extractionElement=workflow.getChild("Extraction");				
				extraction=new Extraction(extractionElement);
				
				Element filter = workflow.getChild("Filter");
				// Only the first "key" child of Filter is read, so this map holds at most one
				// entry. That entry needs type, keyString, filterIDKey and id all present.
				String keyString= filter != null ? filter.getAttributeValue("keyString") : null;
				if (filter != null) {
					Element filterKey = filter.getChild("key");
					if (filterKey != null) {
							String type = filterKey.getAttributeValue("type");
							String filterIdKey = filterKey.getAttributeValue("filterIDKey");
							String id = filterKey.getAttributeValue("id");
							if ((type != null) && (keyString != null) && (filterIdKey != null) && (id != null)) {
								// A type that is not an integer leaves typeKey null, and the entry
								// is stored under the null key. For example, type="3" maps to 3,
								// while type="x" maps to null.
								Integer typeKey=null;
								try{
									typeKey= Integer.valueOf(type);
								}catch(Exception ex){
								}
								filterKeyList.put(typeKey, new String[] {keyString,filterIdKey,id});
							}
						}
					}
				
				Element reports = workflow.getChild("Reports");
				if (reports != null) {
					List children = reports.getChildren("Report");
					if ((children != null) && (children.size() > 0)) {
						for (int i = 0; i < children.size(); i++) {
							Element element = (Element) (children.get(i));
							if (element != null) {
								Report report = new Report(element);
								reportList.add(report);
								// Two reports with the same key both stay in reportList, but only
								// the later one remains in stepMap.
								stepMap.put(report.getReportKey(), report);
							}
						}
					}
				}
				   
			
			}
		} catch (Exception ex) {
			// The error is only printed; fields set before the failure keep their values and the
			// rest stay null or empty.
			ex.printStackTrace();
		}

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
	 * Returns the first Input in file order whose name equals the argument, or null if none does.
	 */
	public Input getInputByName(String name) {
		for (Input input : inputList) {
			if (input.getName().equals(name)) {
				return input;
			}
		}
		return null;
	}

	/**
	 * Linear scan in file order; the first report with a matching name wins.
	 */
	public Report getReportByName(String name) {
		Report report = null;
		int size = reportList.size();
		for (int i = 0; i < size; i++) {
			report = reportList.get(i);
			if (report.getName().equals(name))
				return report;
		}
		return null;
	}

	/**
	 * @param key
	 *            : report key defined in the run workflow file
	 * @return if exists return the Report object registered under the key,
	 *         else return null;
	 */
	public Object getStepByKey(String key) {
		if (stepMap != null) {
			return stepMap.get(key);
		} else {
			return null;
		}
	}

}
