/*
 * Builds column name lists and maps from the XML file named by GEMLDESIGN_COLUMNS_XML. Each helper
 * takes an args HashMap, reads its "cghversion" entry and keeps only the Columns children whose
 * version attribute contains that string. For version "3.0", the header and display name helpers
 * skip the XML and call abstract methods that subclasses implement per design id and cohort. The
 * data type and filter helpers read the XML for every version, and null args yields an empty
 * ArrayList from every helper.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

public abstract class DesignDAO implements CghDAO {
	protected final static String CHR = "chr";
	protected final static String TAB = "\t";
	protected final static String LINE_SEPARATOR="line.separator";
	private final static Logger logger = Logger.getLogger(DesignDAO.class.getName());
	
	/**
	 * getAllHeaders and getHeaderNamesForTables call this when cghversion is exactly "3.0", and
	 * they return its result unchanged.
	 */
	public abstract Object getHeaderNamesFor3_0(String id, String cohortName) throws IOException;
	
	/**
	 * getDisplayNames calls this for version "3.0" in place of the XML lookup.
	 */
	public abstract Object getDisplayNamesFor3_0(String id, String cohortName) throws IOException;
	
	/**
	 * This method is used to filter out the headers needed.
	 */
	protected Object getAllHeaders(String designId, Object args, String cohortName) throws FileNotFoundException, IOException {
		// With null args no version is known, so an empty list comes back without reading the XML.
		if (null != args) {
			HashMap aParams = null;

			if (args instanceof HashMap ) {
				aParams = (HashMap) args;
			}
			String cghVersion = (String)aParams.get("cghversion");
			// The comparison is exact and case-sensitive: "3.0" delegates to the subclass, while
			// any other value, such as "2.5", filters the XML.
			if (!cghVersion.equals(_3_0)) {
				ArrayList<String> headerNames = new  ArrayList<String>();
			
				// The root is fetched on each call, and nothing in this class keeps it between
				// calls.
				Element root = XMLHelper.getRootElement(GEMLDESIGN_COLUMNS_XML);
				Element tempRoot = root.getChild(COLUMNS);
				if (null != tempRoot) {
					List children = tempRoot.getChildren();
					int numChildren = children.size();
					for (int i = 0; i < numChildren; i++) {
						Element curElement = (Element) children.get(i);
						String name = curElement.getAttributeValue(NAME);
						Attribute curAttribute = curElement.getAttribute(VERSION);
						if (curAttribute != null) {							
							// This is a substring match: a version attribute of "2.5,3.1" accepts
							// a cghVersion of "2.5". Elements with no version attribute are never
							// included.
							if (curAttribute.getValue().indexOf(cghVersion) != -1) {
								if (name != null) {
									headerNames.add(name);
								}
							}							
						}
					}
					// Names keep document order. A Columns element with no matching children gives
					// an empty list, while a missing Columns element gives null.
					return headerNames;
				}else
					return null;
			} else {
				return getHeaderNamesFor3_0(designId, cohortName);
			}
		}
		return new ArrayList<String>();
	}
	
	/**
	 * This method is used to filter out the headers needed.
	 */
	protected Object getDisplayNames(String designId, Object args, String cohortName) throws FileNotFoundException, IOException {
		if (null != args) {
			HashMap aParams = null;

			if (args instanceof HashMap ) {
				aParams = (HashMap) args;
			}
			String cghVersion = (String)aParams.get("cghversion");
			if (!cghVersion.equals(_3_0)) {				
				// Insertion order keeps XML order; a repeated name overwrites the earlier display
				// name but keeps its first position.
				LinkedHashMap<String, String> displayNames = new LinkedHashMap<String, String>();
				
				Element root = XMLHelper.getRootElement(GEMLDESIGN_COLUMNS_XML);
				Element tempRoot = root.getChild(COLUMNS);
				if (null != tempRoot) {
					List children = tempRoot.getChildren();
					int numChildren = children.size();
					for (int i = 0; i < numChildren; i++) {
						Element curElement = (Element) children.get(i);
						String name = curElement.getAttributeValue(NAME);
						String displayName = curElement.getAttributeValue("displayName");
						String messageKey = curElement.getAttributeValue("messageKey");
						// A non-empty messageKey takes precedence over displayName and must parse
						// as an int, or NumberFormatException leaves this method.
						if(null != messageKey && messageKey.length() != 0){
							displayName = CGHMessages.getMessage(Integer.parseInt(messageKey));
						}
						Attribute curAttribute = curElement.getAttribute(VERSION);
						if (curAttribute != null) {							
							if (curAttribute.getValue().indexOf(cghVersion) != -1) {
								// Elements without a name or a resolved display name are skipped.
								if (name != null && displayName != null) {
									displayNames.put(name, displayName);
								}
							}							
						}
					}
					return displayNames;
				}else
					return null;
			} else {
				return getDisplayNamesFor3_0(designId, cohortName);
			}
		}
		// Null args yields an empty ArrayList here, not an empty map.
		return new ArrayList<String>();
	}
	
	/**
	 * This method is used to filter out the needed headers for Table drawing.
	 */
	protected Object getHeaderNamesForTables(String designId, Object args, String cohortName) throws FileNotFoundException, IOException {
		if (null != args) {
			HashMap aParams = null;

			if (args instanceof HashMap ) {
				aParams = (HashMap) args;
			}
			String cghVersion = (String)aParams.get("cghversion");
			if (!cghVersion.equals(_3_0)) {
				ArrayList<String> headerNames = new  ArrayList<String>();
			
				Element root = XMLHelper.getRootElement(GEMLDESIGN_COLUMNS_XML);
				Element tempRoot = root.getChild(COLUMNS);
				if (null != tempRoot) {
					List children = tempRoot.getChildren();
					int numChildren = children.size();
					for (int i = 0; i < numChildren; i++) {
						Element curElement = (Element) children.get(i);
						String name = curElement.getAttributeValue(NAME);
						Attribute curAttribute = curElement.getAttribute(VERSION);
						String showInTable = curElement.getAttributeValue(SHOW_IN_TABLE);
						if (curAttribute != null) {							
							if (curAttribute.getValue().indexOf(cghVersion) != -1) {
								// Only the exact value "true" qualifies; "TRUE" is excluded
								// because equals is case-sensitive.
								if (name != null && showInTable.equals("true")) {
									headerNames.add(name);
								}
							}							
						}
					}
					return headerNames;
				}else
					return null;
			} else {
				return getHeaderNamesFor3_0(designId, cohortName);
			}
		}
		return new ArrayList<String>();
	}
	
	/**
	 * Maps each matching column name to SerializationUtil.getCGHType of its dataType attribute.
	 * Unlike the header helpers, this has no "3.0" branch.
	 */
	protected Object getDataTypes(Object args) {
		if (null != args) {
			HashMap aParams = null;

			if (args instanceof HashMap ) {
				aParams = (HashMap) args;
			}
			String cghVersion = (String)aParams.get("cghversion");
			
			HashMap dataTypes = new HashMap();
			
			Element root = XMLHelper.getRootElement(GEMLDESIGN_COLUMNS_XML);
			Element tempRoot = root.getChild(COLUMNS);
			if (null != tempRoot) {
				List children = tempRoot.getChildren();
				int numChildren = children.size();
				for (int i = 0; i < numChildren; i++) {
					Element curElement = (Element) children.get(i);
					String name = curElement.getAttributeValue(NAME);
					String type = curElement.getAttributeValue("dataType");
					Attribute curAttribute = curElement.getAttribute(VERSION);
					if (curAttribute != null) {							
						if (curAttribute.getValue().indexOf(cghVersion) != -1) {
							if (name != null && type != null) {
								dataTypes.put(name, SerializationUtil.getCGHType(type));
							} else {
								logger.fatal(CGHUtil.getDebugMsg(1010, "Syntax error in GEMLDesignColumns.xml."));
							}
						}							
					}
				}
				// When Columns is absent, the else branch returns an empty HashMap, not the null
				// that the header helpers return.
				return dataTypes;				
			}else
				return new HashMap();
		}
		return new ArrayList<String>();
	}
	
	protected Object getFilterColumns(Object args) {
		if (null != args) {
			HashMap aParams = null;

			if (args instanceof HashMap ) {
				aParams = (HashMap) args;
			}
			String cghVersion = (String)aParams.get("cghversion");
			
			ArrayList<String> filterCols = new ArrayList<String>();
			
			Element root = XMLHelper.getRootElement(GEMLDESIGN_COLUMNS_XML);
			Element tempRoot = root.getChild(COLUMNS);
			if (null != tempRoot) {
				List children = tempRoot.getChildren();
				int numChildren = children.size();
				for (int i = 0; i < numChildren; i++) {
					Element curElement = (Element) children.get(i);
					String name = curElement.getAttributeValue(NAME);
					Attribute curAttribute = curElement.getAttribute("isFilterColumn");
					// Any isFilterColumn value other than "false", ignoring case, counts, so
					// "true", "yes" and "" all qualify; an element without the attribute is
					// excluded.
					if (curAttribute != null && !curAttribute.getValue().equalsIgnoreCase("false")) {
						// The same variable is reused for the version attribute, which is matched
						// by substring as in the other helpers.
						curAttribute = curElement.getAttribute(VERSION);
						if (curAttribute != null) {							
							if (curAttribute.getValue().indexOf(cghVersion) != -1) {
								if (name != null) {
									filterCols.add(name);
								}
							}							
						}
					}
				}
				
				// A missing Columns element and null args both give an empty list here, never
				// null.
				return filterCols;
			} else return new ArrayList<String>();			
		}
		return new ArrayList<String>();
	}
	
	/**
	 * Uses the same isFilterColumn and version tests as getFilterColumns on the same file, so both
	 * return equal lists for equal args.
	 */
	protected Object getDesignFilterColumns(Object args) {
		if (null != args) {
			HashMap aParams = null;

			if (args instanceof HashMap ) {
				aParams = (HashMap) args;
			}
			String cghVersion = (String)aParams.get("cghversion");
			
			ArrayList<String> filterCols = new ArrayList<String>();
			
			Element root = XMLHelper.getRootElement(GEMLDESIGN_COLUMNS_XML);
			Element tempRoot = root.getChild(COLUMNS);
			if (null != tempRoot) {
				List children = tempRoot.getChildren();
				int numChildren = children.size();
				for (int i = 0; i < numChildren; i++) {
					Element curElement = (Element) children.get(i);
					String name = curElement.getAttributeValue(NAME);
					Attribute curAttribute = curElement.getAttribute("isFilterColumn");
					if (curAttribute != null && !curAttribute.getValue().equalsIgnoreCase("false")) {
						curAttribute = curElement.getAttribute(VERSION);
						if (curAttribute != null) {							
							if (curAttribute.getValue().indexOf(cghVersion) != -1) {
								if (name != null) {
									filterCols.add(name);
								}
							}							
						}
					}
				}
				
				return filterCols;
			} else return new ArrayList<String>();			
		}
		return new ArrayList<String>();
	}

}
