/*
 * Loads a workflow definition from an XML file into a string-keyed map of workflow steps and a few
 * scalar fields. The constructor checks the file and its root, finds the Workflow element, and
 * passes it to readWorkflowElement. That method reads the workflow attributes, then the Data,
 * AnalysisMethod, Filters, Reports and Algorithms children in that order, using the static read
 * methods. Those methods all write into the same caller-supplied map, and the algorithm and filter
 * readers merge with entries an earlier call left there, so the order of calls decides list order.
 * Callers read the results back through the getters.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoGroup;
import com.telvizo.dna.workflow.entity.Input;
import com.telvizo.dna.workflow.entity.Report;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * <b>Overview</b>: This class is for reading data from a XML file and saving it in a HashMap
 * 
 */
public class WorkflowXMLReader {
	private static Logger objLogger = Logger
			.getLogger(WorkflowXMLReader.class.getName());

	private Element rootElement = null;
	/**
	 * Filled by the constructor; possible keys are WF_ATTRIBUTEMAP, INPUT_LIST, Select Imported
	 * Data, Import UDF Files, ALGOLIST, ALGOGROUPLIST, FILTERIDLIST and REPORTLIST, each present
	 * only when its source element gave something to store (WF_ATTRIBUTEMAP whenever a Workflow
	 * element was found).
	 */
	private HashMap<String, Object> wfStepsList = new HashMap<String, Object>();

	/**
	 * These four fields stay null unless the matching attribute is present and non-blank, and each
	 * value is stored trimmed.
	 */
	private String applicationName;
	private String appContext;// workflow type
	private String workflowName;
	private String outPutFolder;

	/**
	 * A path that is missing, names a directory, or does not end in lowercase .xml makes the
	 * constructor return quietly, leaving the map empty and every getter null.
	 */
	public WorkflowXMLReader(String xmlFilePath) throws Exception {
		File f = new File(xmlFilePath);
		if (!f.exists() || !f.isFile() || !f.getAbsolutePath().endsWith(".xml"))
			return;

		rootElement = XMLHelper.getRootElement(xmlFilePath);
		// A null root, or a root not named Application in any letter case, also ends construction
		// with nothing read and no exception.
		if (rootElement == null)
			return;

		// Application
		if (!rootElement.getName().equalsIgnoreCase("Application"))
			return;
		HashMap<String, Object> appAttributeMap = new HashMap<String, Object>();
		String _applicationName = rootElement
				.getAttributeValue("ApplicationName");
		if (_applicationName != null && _applicationName.trim().length() > 0) {
			appAttributeMap.put("ApplicationName", _applicationName.trim());
			applicationName = _applicationName.trim();
		}

		// Workflow, either directly under the root or inside Workflows
		Element eleWorkflow = rootElement.getChild("Workflow");
		// A Workflow directly under the root wins; otherwise the first Workflow inside Workflows
		// is used, and any further Workflow elements are ignored.
		if (eleWorkflow == null) {
			Element eleWorkflows = rootElement.getChild("Workflows");
			if (eleWorkflows != null) {
				eleWorkflow = eleWorkflows.getChild("Workflow");
			}
		}

		// The thrown Exception has no message; the reason reaches the user only through the
		// progress message set just before it.
		if (eleWorkflow == null) {
			CGHUtil.setProgressMessage(CGHMessages.getMessage(30951), 3);
			throw new Exception();
		}
		readWorkflowElement(eleWorkflow, wfStepsList);
	}

	/**
	 * Besides filling objsList, this sets workflowName, outPutFolder and appContext on the
	 * instance, so calling it again with another element can overwrite values read earlier.
	 */
	public void readWorkflowElement(Element eleWorkflow,
			HashMap<String, Object> objsList) {
		HashMap<String, Object> wfAttributeMap = new HashMap<String, Object>();
		if (eleWorkflow != null) {
			String _workflowName = eleWorkflow.getAttributeValue("name");
			String _appContext = eleWorkflow.getAttributeValue("type");
			String _expName = eleWorkflow.getAttributeValue("expName");
			String _outPutFolder = eleWorkflow.getAttributeValue("outPutFolder");

			if (_workflowName != null && _workflowName.trim().length() > 0) {
				workflowName = _workflowName.trim();
				wfAttributeMap.put("name", _workflowName.trim());
			}

			if (_outPutFolder != null && _outPutFolder.trim().length() > 0) {
				outPutFolder = _outPutFolder.trim();
				wfAttributeMap.put("outPutFolder", _outPutFolder.trim());
			}

			if (_appContext != null && _appContext.trim().length() > 0) {
				appContext = _appContext.trim();
				wfAttributeMap.put("type", _appContext.trim());
			}
			// expName goes only into the attribute map; no field or getter holds it.
			if (_expName != null && _expName.trim().length() > 0) {
				wfAttributeMap.put("expName", _expName.trim());
			}
			// Stored even when empty, so a found Workflow always yields a WF_ATTRIBUTEMAP entry.
			objsList.put("WF_ATTRIBUTEMAP", wfAttributeMap);

			// data step
			Element inputElement = eleWorkflow.getChild("Data");
			if (inputElement != null) {
				readDataElement(inputElement, objsList);
			}
			// analysis method
			Element analysisMethodElement = eleWorkflow
					.getChild("AnalysisMethod");

			// With needFindFilters true, the algorithms are looked for in AnalysisMethod's own
			// Algorithms child, and its Filters child becomes FILTERIDLIST.
			if (analysisMethodElement != null) {
				readAnalysisMethodElement(analysisMethodElement, objsList, true,
						true);
			}

			// filter
			Element FiltersElement = eleWorkflow.getChild("Filters");
			if (FiltersElement != null) {
				readFiltersElement(FiltersElement, true);
			}

			// report
			Element reportsElement = eleWorkflow.getChild("Reports");
			if (reportsElement != null) {
				ArrayList<Report> rpl = readReportElements(reportsElement);
				if (rpl != null) {
					// readReportElements returns null when Reports has no Report child, and then
					// no REPORTLIST key is made.
					objsList.put("REPORTLIST", rpl);
				}
			}

			// algorithm setting
			Element algorithmsElement = eleWorkflow.getChild("Algorithms");
			if (algorithmsElement != null) {
				// Runs after AnalysisMethod, so entries read here go ahead of those already in
				// ALGOLIST and ALGOGROUPLIST: AnalysisMethod giving [A1] and Algorithms giving
				// [B1, B2] ends as [B1, B2, A1].
				readAnalysisMethodElement(algorithmsElement, objsList, false,
						true);
			}
		}

	}

	/**
	 * Keeps only Input children whose selected attribute reads as true under Boolean.valueOf
	 * ("TRUE" counts; a missing or other value does not), then sorts each by its name attribute
	 * into imported data, UDF import or a plain Input.
	 */
	@SuppressWarnings("unchecked")
	public static void readDataElement(Element dataElement,
			HashMap<String, Object> objsList) {
		if (dataElement != null) {
			List<Element> inputChildren = dataElement.getChildren("Input");
			if (inputChildren != null && inputChildren.size() > 0) {
				List<Input> inputList = new ArrayList<Input>();
				HashMap<String, Object> sampleList = new HashMap<String, Object>();

				for (Element ele_Input : inputChildren) {
					String inputIndex = ele_Input.getAttributeValue("name");
					String isSelected_Input = ele_Input
							.getAttributeValue("selected");
					if (isSelected_Input != null
							&& Boolean.valueOf(isSelected_Input)) {
						// All selected imported-data inputs feed one shared sampleList, so several
						// of them merge, with later values replacing earlier ones under the same
						// key.
						if (inputIndex != null
								&& inputIndex.equalsIgnoreCase("Select Imported Data")) {
							Element eleImportedData = ele_Input
									.getChild("Microarrays");
							if (eleImportedData != null) {
								String _microarrayBy = eleImportedData
										.getAttributeValue("microarrayBy");
								if (_microarrayBy != null
										&& _microarrayBy.trim().length() > 0) {
									sampleList.put("microarrayBy",
											_microarrayBy.trim());
								}
								String _genomeBuild = eleImportedData
										.getAttributeValue("genomeBuild");
								if (_genomeBuild != null
										&& _genomeBuild.trim().length() > 0) {
									sampleList
											.put("genomeBuild",
													_genomeBuild.trim());
								}
								//microarrays
								List<Element> microarraysChildren = eleImportedData
										.getChildren("Microarray");
								if (microarraysChildren != null
										&& microarraysChildren.size() > 0) {
									ArrayList<String> microarraysList = new ArrayList<String>();
									for (Element microarray : microarraysChildren) {
										// getValue gives the element's text content; a name is
										// trimmed and added once, so a duplicate after trimming
										// keeps its first position.
										String microarrayName = microarray
												.getValue();
										if (microarrayName != null
												&& microarrayName.trim()
														.length() > 0
												&& !microarraysList
														.contains(microarrayName
																.trim())) {
											microarraysList
													.add(microarrayName.trim());
										}
									}
									// Put whenever at least one Microarray child exists, even if
									// every name was blank and the list is empty.
									sampleList.put("microarrayList",
											microarraysList);
								}
							}
						} else if (inputIndex != null
								&& inputIndex.equalsIgnoreCase("Import UDF Files")) {
							// Unlike sampleList, this map is stored even when empty, and a second
							// selected UDF input replaces the first one's map instead of merging
							// with it.
							HashMap<String, Object> udfList = new HashMap<String, Object>();
							// Species
							Element eleSpecies = ele_Input.getChild("Species");
							if (eleSpecies != null) {
								String _species = eleSpecies.getValue();
								if (_species != null && _species.trim().length() > 0) {
									udfList.put("Species", _species.trim());
								}
							}
							// GenomeBuild  
							Element eleGenomeBuild = ele_Input
									.getChild("GenomeBuild");
							if (eleGenomeBuild != null) {
								String _genomeBuild = eleGenomeBuild.getValue();
								if (_genomeBuild != null
										&& _genomeBuild.trim().length() > 0) {
									udfList.put("GenomeBuild",
											_genomeBuild.trim());
								}
							}
							// UDFDataType 
							Element eleUDFDataType = ele_Input
									.getChild("UDFDataType");
							if (eleUDFDataType != null) {
								String _UDFDataType = eleUDFDataType.getValue();
								if (_UDFDataType != null
										&& _UDFDataType.trim().length() > 0) {
									udfList.put("UDFDataType",
											_UDFDataType.trim());
								}
							}
							// UDFDesignType 
							Element eleUDFDesignType = ele_Input
									.getChild("UDFDesignType");
							if (eleUDFDesignType != null) {
								String _UDFDesignType = eleUDFDesignType
										.getValue();
								if (_UDFDesignType != null
										&& _UDFDesignType.trim().length() > 0) {
									udfList.put("UDFDesignType",
											_UDFDesignType.trim());
								}
							}
							// ColumnMapping
							Element eleColumnMapping = ele_Input
									.getChild("ColumnMapping");
							if (eleColumnMapping != null) {
								List<Element> mappingChildren = eleColumnMapping
										.getChildren("Column");
								if (mappingChildren != null
										&& mappingChildren.size() > 0) {
									HashMap<String, String> mappingList = new HashMap<String, String>();
									// A Column without a non-blank name or non-blank text is
									// skipped, and a repeated name keeps the last value read.
									for (int i = 0; i < mappingChildren.size(); i++) {
										Element column = mappingChildren.get(i);
										if (column != null) {
											String key = column
													.getAttributeValue("name");
											if (key != null
													&& key.trim().length() > 0) {
												String value = column
														.getValue();
												if (value != null
														&& value.trim()
																.length() > 0) {
													mappingList.put(key.trim(),
															value.trim());
												}
											}
										}
									}
									// Stored whenever ColumnMapping has a Column child, so it can
									// be an empty map.
									udfList.put("ColumnMapping", mappingList);
								}
							}

							Element eleFiles = ele_Input.getChild("File");

							if (eleFiles != null) {
								String _file = eleFiles
										.getAttributeValue("path");
								if (_file != null && _file.trim().length() > 0) {
									udfList.put("File", _file.trim());
								}
							}

							objsList.put("Import UDF Files", udfList);
						} else {
							// Any other selected input, including one with no name, becomes an
							// Input built from a JDOM 2 copy.
							inputList.add(new Input(toJdom2(ele_Input)));
						}

					}
				}// for

				// Both keys are written only when non-empty, so a missing key means no such input
				// was selected.
				if (inputList.size() > 0) {
					objsList.put("INPUT_LIST", inputList);
				}
				if (sampleList.size() > 0) {
					objsList.put("Select Imported Data", sampleList);
				}
			}
		}

	}

	/**
	 * Collects Algo and AlgoGroup elements and, for an analysis method, its Filters, merging each
	 * into what objsList already holds. With needFindFilters true, _inputElement is an
	 * AnalysisMethod whose Algorithms child holds the algorithms; with false, _inputElement is
	 * itself that Algorithms element.
	 */
	@SuppressWarnings("unchecked")
	public static void readAnalysisMethodElement(Element _inputElement,
			HashMap<String, Object> objsList, boolean needFindFilters,
			boolean keepFilterEntitytype) {

		Element inputElement = _inputElement;
		if (needFindFilters)// need go further to find filter -- analysis method
		{
			inputElement = _inputElement.getChild("Algorithms");
		}
		// An AnalysisMethod without an Algorithms child skips the algorithm reading but still
		// reaches the filter step below.
		if (inputElement != null) {

			List<Element> algoChildren = inputElement.getChildren("Algo");
			if (algoChildren != null && algoChildren.size() > 0) {
				ArrayList<Algo> algoList = new ArrayList<Algo>();
				for (int i = 0; i < algoChildren.size(); i++) {
					Element algoElement = algoChildren.get(i);
					if (algoElement != null) {
						algoList.add(new Algo(toJdom2(algoElement)));
					}
				}
				// The cast expects an earlier ALGOLIST to be an ArrayList of Algo, as stored here;
				// earlier entries are appended after the new ones.
				Object oldalgoList = objsList.get("ALGOLIST");
				if (oldalgoList != null) {
					algoList.addAll((ArrayList<Algo>) oldalgoList);
				}
				objsList.put("ALGOLIST", algoList);
			}

			List<Element> algogroupChildren = inputElement
					.getChildren("AlgoGroup");
			if (algogroupChildren != null && algogroupChildren.size() > 0) {
				ArrayList<AlgoGroup> algogroupList = new ArrayList<AlgoGroup>();
				for (int i = 0; i < algogroupChildren.size(); i++) {
					Element algogroupElement = algogroupChildren
							.get(i);
					algogroupList.add(new AlgoGroup(toJdom2(algogroupElement)));
				}
				// Same merge as ALGOLIST: new groups first, earlier groups after.
				Object oldalgoList = objsList.get("ALGOGROUPLIST");
				if (oldalgoList != null) {
					algogroupList.addAll((ArrayList<AlgoGroup>) oldalgoList);
				}
				objsList.put("ALGOGROUPLIST", algogroupList);
			}

		}

		// for analysis method
		if (needFindFilters) {
			Element FiltersElement = _inputElement.getChild("Filters");
			if (FiltersElement != null) {
				Filters fList = readFiltersElement(FiltersElement,
						keepFilterEntitytype);
				if (fList != null) {
					// An earlier Filters value is folded into the new one through addFilters
					// before the new object replaces it under the key; a value of another type is
					// simply overwritten.
					Object oldFiltersObj = objsList.get("FILTERIDLIST");
					if (oldFiltersObj != null && (oldFiltersObj instanceof Filters)) {
						fList.addFilters((Filters) oldFiltersObj);
					}
					objsList.put("FILTERIDLIST", fList);
				}
			}
		}

	}

	// return Filters
	@SuppressWarnings("unchecked")
	public static Filters readFiltersElement(Element filtersElement,
			boolean keepFilterEntitytype) {
		// Stays null when the element is null or has no Filter child, so callers must check the
		// result; otherwise each Filter child is parsed in document order and added.
		Filters filtersList = null;
		if (filtersElement != null) {
			List<Element> filterChildren = filtersElement.getChildren("Filter");
			if (filterChildren != null && filterChildren.size() > 0) {
				filtersList = new Filters();

				List<Element> filterList = filtersElement.getChildren("Filter");

				for (Element filter : filterList) {
					Filter f = readFilter(filter, keepFilterEntitytype);
					if (f != null)
						filtersList.addFilter(f, false);
				}
			}
		}
		return filtersList;
	}

	/**
	 * type and each condition's datatype go through Integer.parseInt, so a missing or non-numeric
	 * value throws NumberFormatException, and a Filter with no Conditions child throws
	 * NullPointerException when its Condition children are fetched.
	 */
	@SuppressWarnings("unchecked")
	private static Filter readFilter(Element filter, boolean keepFilterEntitytype) {
		Filter f = null;
		if (filter != null) {
			f = new Filter();
			f.setName(filter.getAttributeValue("name"));// name
			f.setId(filter.getAttributeValue("identifier")); // identifier

			int type = Integer.parseInt(filter.getAttributeValue("type")); // type
			f.setType(type);

			// Boolean.valueOf gives false for a missing includes attribute or any text other than
			// true in some letter case.
			Boolean includingFilter = Boolean.valueOf(filter
					.getAttributeValue("includes"));

			f.setIncludingFilter(includingFilter);

			Iterator<Element> iter_Conditions = filter.getChild("Conditions")
					.getChildren("Condition").iterator();

			String str_entitytype = filter.getAttributeValue("entitytype");
			// Falls back to 0 when keepFilterEntitytype is false or the attribute is missing or
			// not an integer; entitytype="7" gives 7 only under the condition below, while "x"
			// gives 0.
			int entitytype = 0;

			// the stored entity type is only read for RDBMS persistence; otherwise 0 is used
			if (keepFilterEntitytype && AbstractPersistenceType.getInstance().isRDBMS()) {
				if (str_entitytype != null) {
					try {
						entitytype = Integer.parseInt(str_entitytype);
					} catch (NumberFormatException _ex) {
						// unparsable value leaves 0
					}
				}
			}
			f.setEntityType(entitytype);

			Conditions conditions = new Conditions();
			while (iter_Conditions.hasNext()) {
				Element ele_Condition = iter_Conditions.next();
				Condition condition = new Condition();
				// getChildText returns null for a missing child, so an absent operand, operator or
				// value is stored as null; conditions keep document order.
				condition.setPrevConditionOperator(ele_Condition
						.getAttributeValue("prevCondition")); // conditons
																// ->prevCondition
				condition.setOperand(ele_Condition.getChildText("operand"));
				condition.setOperator(ele_Condition.getChildText("operator"));
				condition.setValue(ele_Condition.getChildText("value"));
				condition.setOperandDataType(Integer.parseInt(ele_Condition
						.getChildText("datatype")));
				conditions.add(condition);
			}
			f.setConditions(conditions);
		}
		return f;
	}

	// return Reportlist;
	@SuppressWarnings("unchecked")
	public static ArrayList<Report> readReportElements(Element reportsElement) {
		// reportsElement must not be null, because getChildren is called on it directly. Unlike
		// Input, Algo and AlgoGroup, each Report is built from the JDOM 1 element itself.
		ArrayList<Report> reportList = null;
		List<Element> reportChildren = reportsElement.getChildren("Report");

		if (reportChildren != null && reportChildren.size() > 0) {
			reportList = new ArrayList<Report>();

			for (int i = 0; i < reportChildren.size(); i++) {
				Element reportElement = reportChildren.get(i);
				if (reportElement != null) {
					reportList.add(new Report(reportElement));
				}
			}
		}
		return reportList;
	}

	public String getAppContext() {
		return appContext;
	}

	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * Returns the reader's own map rather than a copy, so a caller's changes are seen here too.
	 */
	public HashMap<String, Object> getWfStepsList() {
		return wfStepsList;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public String getOutPutFolder() {
		return outPutFolder;
	}


	/**
	 * The same element as a JDOM 2 element, for the workflow entities (Input, Algo, AlgoGroup)
	 * that are built from JDOM 2 elements.
	 */
	private static org.jdom2.Element toJdom2(Element element) {
		// The element is cloned because a JDOM element that already has a parent cannot become the
		// root of a new Document. The copy passes through a W3C DOM document and is rebuilt as a
		// JDOM 2 element, and a conversion failure surfaces as an unchecked
		// IllegalArgumentException.
		try {
			org.w3c.dom.Document dom = new org.jdom.output.DOMOutputter()
					.output(new org.jdom.Document((Element) element.clone()));
			return new org.jdom2.input.DOMBuilder().build(dom.getDocumentElement());
		} catch (org.jdom.JDOMException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
