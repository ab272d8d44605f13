/*
 * Builds, once per process, a workflow model from the XML file named by the DEFAULT_CGH_WORKFLOW
 * property (default config/DefaultCGHWorkflow.xml) and hands it out only for the "CGH" type.
 * getInstance initialises the key map in ValidateWorkflowKeys, then runs the private constructor.
 * The constructor reads Workflow/Algorithms into the inherited algoList, stepMap and algoGroupList
 * through readAlgorithms, and reads Workflow/Filters/Keys/key entries into filterKeyList. While
 * construction runs, a static flag is raised that other code can poll through
 * isDefaultInstaceCreationStarted.
 */
package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Element;

public class DefaultWorkflowEntity extends AbstractWorkflowEntity {
	static Logger logger = Logger.getLogger(DefaultWorkflowEntity.class.getName());
	/**
	 * Maps the numeric "type" attribute of each filter key to the array {keyString, filterIDKey,
	 * id}, in that order.
	 */
	private HashMap<Integer, String[]> filterKeyList;

	private static String CGHXMLName = CGHUtil.getProperty(
			"DEFAULT_CGH_WORKFLOW", "config/DefaultCGHWorkflow.xml");
	private static DefaultWorkflowEntity defaultCGHWFEntity = null;

	/**
	 * True only between the start and end of building the singleton in getInstance; false at all
	 * other times.
	 */
	private static boolean defaultInstanceCreationStarted = false;
	private static String currentType=null;

	public static boolean isDefaultInstaceCreationStarted() {
		return defaultInstanceCreationStarted;
	}

	public static String getCurrentType() {
		return currentType;
	}

	public static DefaultWorkflowEntity getInstance(String type) {
		// The match ignores case, so "cgh" also succeeds; any other type returns null and leaves
		// currentType unchanged, and a null type throws NullPointerException.
		if (type.equalsIgnoreCase("CGH")) {

			currentType = "CGH";
			if (defaultCGHWFEntity == null) {
				defaultInstanceCreationStarted = true;

				// Runs before the constructor, so the key map is ready before the XML is parsed.
				ValidateWorkflowKeys.initCGHKeyElemMap();
				defaultCGHWFEntity  = new DefaultWorkflowEntity(CGHXMLName);
				defaultInstanceCreationStarted = false;
			}
			return defaultCGHWFEntity;
		} else {
			return null;
		}

	}

	private DefaultWorkflowEntity(String workflowKey) {
		try {
			this.algoList = new ArrayList<Algo>();
			this.stepMap = new HashMap<String, Object>();
			this.algoGroupList = new ArrayList<AlgoGroup>();
			this.filterKeyList = new HashMap<Integer, String[]>();
			// The reader yields a JDOM 1 document, which is converted to W3C DOM and then rebuilt
			// as a JDOM 2 tree, so the JDOM 2 Element API can be used below.
			this.rootElement = new org.jdom2.input.DOMBuilder().build(new org.jdom.output.DOMOutputter().output(new CGHXMLReader().getDomData(workflowKey).getDocument())).getRootElement();

			// This local shadows the field; every later lookup starts from the Workflow child, not
			// from the document root.
			Element rootElement = this.rootElement.getChild("Workflow");
			if (rootElement != null) {
				readAlgorithms(rootElement, this.algoList, this.stepMap, this.algoGroupList);

				Element filterE = rootElement.getChild("Filters");
				if (filterE != null) {
					Element keys = filterE.getChild("Keys");
					if (keys != null) {
						List children = keys.getChildren("key");
						if (children != null && children.size() > 0) {
							for (int i = 0; i < children.size(); i++) {
								Element keye = (Element) children.get(i);
								String type = keye.getAttributeValue("type");
								String keyString = keye.getAttributeValue("keyString");
								String filterIDKey = keye.getAttributeValue("filterIDKey");
								String id = keye.getAttributeValue("id");

								// A key element that lacks any of the four attributes is skipped.
								if (type != null && keyString != null
										&& filterIDKey != null && id != null) {
									Integer typei = null;
									try {
										// A non-numeric type leaves typei null, so that entry is
										// stored under a null key; a repeated type replaces the
										// earlier entry.
										typei = Integer.valueOf(type);
									} catch (Exception e) {
									}

									filterKeyList
											.put(typei, new String[] {
													keyString, filterIDKey, id });
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// The error is only logged, so the instance is still returned with whatever was filled
			// before the failure.
			logger.error(new CGHException(1000, e));
		}
	}

	/**
	 * Fills the caller's collections and does not clear them first; if any argument is null it
	 * returns without changes.
	 */
	public static void readAlgorithms(Element rootElement, ArrayList<Algo> algoList, HashMap<String, Object> stepMap,ArrayList<AlgoGroup> algoGroupList) {
		if (rootElement == null || algoList == null
				|| stepMap == null || algoGroupList == null)
			return;
		Element algorE = rootElement.getChild("Algorithms");
		if (algorE != null) {
			List alist = algorE.getChildren("Algo");
			if (alist != null && alist.size() > 0) {
				for (int i = 0; i < alist.size(); i++) {
					Element e = (Element) alist.get(i);
					if (e != null) {
						Algo algo = new Algo(e);
						algoList.add(algo);
						// stepMap is keyed by algo key, so a later Algo with the same key replaces
						// the earlier one.
						stepMap.put(algo.getAlgoKey(), algo);
					}
				}
			}

			List glist = algorE.getChildren("AlgoGroup");
			if (glist != null && glist.size() > 0) {
				for (int i = 0; i < glist.size(); i++) {
					Element ge = (Element) glist.get(i);
					if (ge != null) {
						AlgoGroup algoGroup = new AlgoGroup(ge);
						algoGroupList.add(algoGroup);
						ArrayList<Algo> innerAlgolist = algoGroup.getAlgoList();
						if (innerAlgolist != null && innerAlgolist.size()>0){
							int sz=innerAlgolist.size();
							for (int j=0;j<sz;j++){
								Algo algo=innerAlgolist.get(j);
								// Algos inside a group go into stepMap only, not algoList, and
								// they are added after the top-level ones, so they win any key
								// clash.
								stepMap.put(algo.getAlgoKey(), algo);
							}
						}
					}
				}
			}

		}

		return;
	}

	/**
	 * @return the filterKeyList
	 */
	public HashMap<Integer, String[]> getFilterKeyList() {
		return filterKeyList;
	}

}
