package com.telvizo.cgh.dal.persistence;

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

/**
 * <p>
 * The DesignDAO class represents data access object for the entity "Design".<br>
 * It contains the common methods which will be used by the Learning/Production modules <br>
 * which needs to access the "Design" entity.It also defines the interface for the<br>
 * specific datastore specific DesignDAO classes.The concrete subclass will be <br>
 * specific to the kind of persistence which is being used for the "Design" <br>
 * entity <br>
 * <p>
 * For the serialized persistence mechanism, SerializedDesignDAO class will provide<br>
 * the acutal implementations of these methods.<br>
 * <p>
 * RDBMSDesignDAO class will provide the acutal implementations of these methods for <br>
 * the RDBMS persistence mechanism.<br>
 */

public abstract class DesignDAO implements CghDAO {
    
    
    protected static final String CHR = "chr";

    protected static final String TAB = "\t";

    protected static final String LINE_SEPARATOR = "line.separator";

    /**
     * Logger for logging purpose.
     */
    private static final Logger logger = Logger.getLogger(DesignDAO.class
            .getName());
    
    /**
     * <p>Abstract method to retrieve all the available column names for the 3.0 version
     *  of the DataStore.</p> 
     * 
     * @param id design ID
     * @param colName column name
     * @return List of all column names
     * @throws IOException - if any input/output error occurs
     */
    public abstract Object getHeaderNamesFor3_0(String id, String colName) throws IOException;
    
    /**
     * <p>Abstract method to retrieve Map of column name and its corresponding display name for the
     * 3.0 version of the Design Details Table</p> 
     * 
     * @param id design ID
     * @param colName column name
     * @return Map of database column name and its display name
     * @throws IOException - if any input/output error occurs
     */
    public abstract Object getDisplayNamesFor3_0(String id, String colName) throws IOException;

    /**
     * <p>Retrieves all the available column names based on the current CGH version
     * for the Design Information Table</p>
     * 
     * @param id design ID
     * @param auxParams map holding the current CGH version
     * @param colName column name
     * @return List of all column names
     * @throws FileNotFoundException - if the XML mapping file is not present
     * @throws IOException - if any input/output error occurs
     */
    protected Object getAllHeaders(String id, Object auxParams, String colName) throws FileNotFoundException,
            IOException {
       // Only a HashMap is read for the version, so auxParams must be a HashMap holding a String
       // under "cghversion".
       HashMap auxMap = null;
       if (auxParams != null) {
	       if (auxParams instanceof HashMap) {
	    	   auxMap = (HashMap) auxParams;
	       }
	       // The version is read before any check, so a missing "cghversion" key fails on the
	       // equals call below.
	       String version = (String) (((HashMap)auxMap).get("cghversion"));
	       // Only the exact string "3.0" is handed to the subclass; every other version is read
	       // from the column mapping XML.
	       if (!version.equals("3.0")) {
		       ArrayList headerList = new ArrayList();
		       String mappingFile = GEMLDESIGN_COLUMNS_XML;
		       Element rootElement = XMLHelper.getRootElement(mappingFile);
		       Element columns = rootElement.getChild("Columns");
			   if(columns != null){
				  List column = columns.getChildren();
					   int length  = column.size();
							for (int i=0; i<length; i++){
								Element e = (Element)column.get(i);
								String name = e.getAttributeValue("name");
								Attribute att = e.getAttribute("version");
								// A column is taken when its version attribute contains the
								// current version as a substring, so a value like "2.0,3.5"
								// matches "3.5", and "3.5" would also match a version of "3".
								if (((att != null) && (att.getValue().indexOf(version) != -1)) && (name != null)) {
									headerList.add(name);
								}
							}
						 // Names keep the order of the Column elements in the mapping file.
						 return headerList;
						}
				   }
		       else {
		    	   return getHeaderNamesFor3_0(id, colName);
		    }
		  }
       else {
		   // With no auxParams the caller gets an empty list, not null.
		   return new ArrayList();
		   }
	// This is reached only when the XML has no Columns element, so callers must handle null.
	return null;
     }

    
    /**
     * <p>Retrieves Map of column name and its corresponding display name based on the current
     * CGH version for the Design Details Table</p>
     * 
     * @param id design ID
     * @param auxParams map holding the current CGH version
     * @param colName column name
     * @return Map of database column name and its display name
     * @throws FileNotFoundException - if the XML mapping file is not present
     * @throws IOException - if any input/output error occurs
     */
    protected Object getDisplayNames(String id, Object auxParams, String colName) throws FileNotFoundException,
            IOException {
		HashMap auxMap = null;
	    if (auxParams != null) {
		   if (auxParams instanceof HashMap) {
			   auxMap = (HashMap) auxParams;
		   }
		   // As in getAllHeaders, a non-HashMap auxParams or a missing version key fails here.
		   String version = (String) (((HashMap)auxMap).get("cghversion"));
		   if (!version.equals("3.0")) {
			   // LinkedHashMap keeps display names in the mapping-file order of the columns.
			   LinkedHashMap displayNames = new LinkedHashMap();
			   String mappingFile = GEMLDESIGN_COLUMNS_XML;
			   Element rootElement = XMLHelper.getRootElement(mappingFile);
			   Element columns = rootElement.getChild("Columns");
			   if(columns != null){
				   List column = columns.getChildren();
					int length  = column.size();
					for (int i=0; i<length; i++){
						Element e = (Element)column.get(i);
						String name = e.getAttributeValue("name");
						String display = e.getAttributeValue("displayName");
						Attribute att = e.getAttribute("version");
						// Columns without a displayName are skipped silently, unlike the data-type
						// lookup, which logs them.
						if (((att != null) && (att.getValue().indexOf(version) != -1)) && (name != null) && (display != null)) {
							displayNames.put(name, display);
						}
					}
				  return displayNames;
			   }		            	
		   }
		   else {
			   return getDisplayNamesFor3_0(id, colName);
		   }
	    }
	    else {
			   // With no auxParams an empty ArrayList is returned even though a Map is documented,
			   // so callers must not cast the result to Map unchecked.
			   return new ArrayList();
	    }
	// This is reached only when Columns is absent from the mapping file.
	return null;
    }
    
    
    /**
     * <p>Retrieves the column names to be shown in tables based on the current CGH version
     * for the Design Information Table</p>
     * 
     * @param id design ID
     * @param auxParams map holding the current CGH version
     * @param colName column name
     * @return List of column names
     * @throws FileNotFoundException - if the XML mapping file is not present
     * @throws IOException - if any input/output error occurs
     */
    protected Object getHeaderNamesForTables(String id, Object auxParams, String colName) throws FileNotFoundException,
            IOException {
       // Same version handling as getAllHeaders, with the extra showInTable filter below.
       HashMap auxMap = null;
       if (auxParams != null) {
	       if (auxParams instanceof HashMap) {
	    	   auxMap = (HashMap) auxParams;
	       }
	       String version = (String) (((HashMap)auxMap).get("cghversion"));
	       if (!version.equals("3.0")) {
		       ArrayList headerList = new ArrayList();
		       String mappingFile = GEMLDESIGN_COLUMNS_XML;
		       Element rootElement = XMLHelper.getRootElement(mappingFile);
		       Element columns = rootElement.getChild("Columns");
			   if(columns != null){
				  List column = columns.getChildren();
					   int length  = column.size();
							for (int i=0; i<length; i++){
								Element e = (Element)column.get(i);
								String name = e.getAttributeValue("name");
								Attribute att = e.getAttribute("version");
								String showInTable = e.getAttributeValue("showInTable");
								// Only the exact lowercase string "true" in showInTable includes a
								// column; a missing attribute excludes it.
								if ((((att != null) && (att.getValue().indexOf(version) != -1)) && (name != null)) && ("true".equals(showInTable))) {
									headerList.add(name);
								}
							}
						 return headerList;
						}
				   }
		       else {
		    	   return getHeaderNamesFor3_0(id, colName);
		    }
		  }
       else {
		   return new ArrayList();
		   }
	// Null is returned when the mapping file has no Columns element.
	return null;
     }

    
    /**
     * <p>Method to get all the column names with their corresponding datatypes
     * for the header summary table </p>
     * 
     * @param auxParams map holding the current CGH version
     * @return Map of column names and their data types
     */
    protected Object getDataTypes(Object auxParams) {
    	// No 3.0 branch here, so every version, including 3.0, is read from the mapping file.
    	HashMap auxMap = null;
	       if (auxParams != null) {
		       if (auxParams instanceof HashMap) {
		    	   auxMap = (HashMap) auxParams;
		       }
			    	String version = (String) (((HashMap)auxMap).get("cghversion"));
				    HashMap displayNames = new HashMap();
				    String mappingFile = GEMLDESIGN_COLUMNS_XML;
				    Element rootElement = XMLHelper.getRootElement(mappingFile);
				    Element columns = rootElement.getChild("Columns");
				    if(columns != null){
						List column = columns.getChildren();
						int length  = column.size();
						for (int i=0; i<length; i++){
							Element e = (Element)column.get(i);
							String name = e.getAttributeValue("name");
							String type = e.getAttributeValue("dataType");
							Attribute att = e.getAttribute("version");
							// The version match is a substring test, as in getAllHeaders.
							if (((att != null) && (att.getValue().indexOf(version) != -1))) {
								if((name != null) && (type != null)) {
									displayNames.put(name, SerializationUtil.getCGHType(type));
								} else {
									// An incomplete column entry is logged and skipped, and the
									// remaining columns are still read.
									logger.fatal(CGHUtil.getDebugMsg(1010, "Syntax error in GEMLDesignColumns.xml."));
								}
							}
						}
						return displayNames;
					}		
			   else {
				   return new HashMap();	    	   
			   }
		   }
	       else {
			   // Without auxParams the return type is a List, not the Map returned otherwise.
			   return new ArrayList();	    	   
		   }
    }
    
    /**
     * <p>Method to get all the column names that are used as filters
     * for a particular version.</p>
     * 
     * @param auxParams map holding the current CGH version
     * @return List of all filter column names
     */
    protected Object getFilterColumns(Object auxParams) {
        // Shared by getFilterColumns and getDesignFilterColumns, which have identical bodies.
        HashMap auxMap = null;
	       if (auxParams != null) {
		       if (auxParams instanceof HashMap) {
		    	   auxMap = (HashMap) auxParams;
		       }
			    String version = (String) (((HashMap)auxMap).get("cghversion"));
			    ArrayList headerList = new ArrayList();
			    String mappingFile = GEMLDESIGN_COLUMNS_XML;
			    Element rootElement = XMLHelper.getRootElement(mappingFile);
			    Element columns = rootElement.getChild("Columns");
			    if(columns != null){
					List column = columns.getChildren();
					int length  = column.size();
					for (int i=0; i<length; i++){
							Element e = (Element)column.get(i);
							String name = e.getAttributeValue("name");
							Attribute att = e.getAttribute("isFilterColumn");
							// isFilterColumn counts as true for any value except "false" in any
							// case; a missing attribute excludes the column.
							if (att != null && (! att.getValue().equalsIgnoreCase("false"))) {
								att = e.getAttribute("version");
								if (att != null && att.getValue().indexOf(version) != -1) {
									if (name != null) {
										headerList.add(name);
									}
								}
							}
					}
					return headerList;
			    }	
			    else {
			    	return new ArrayList();
			    }
	       }
	       else {
	    	   return new ArrayList();
	       }
    }
    
    /**
     * <p>Gets all filter-able columns for the design</p>
     * 
     * @param auxParams map holding the current CGH version
     * @return List of all filter column names
     */
    protected Object getDesignFilterColumns(Object auxParams) {
        HashMap auxMap = null;
	       if (auxParams != null) {
		       if (auxParams instanceof HashMap) {
		    	   auxMap = (HashMap) auxParams;
		       }
			    // Same filter as getFilterColumns: isFilterColumn not "false", and a version
			    // substring match.
			    String version = (String) (((HashMap)auxMap).get("cghversion"));
			    ArrayList headerList = new ArrayList();
			    String mappingFile = GEMLDESIGN_COLUMNS_XML;
			    Element rootElement = XMLHelper.getRootElement(mappingFile);
			    Element columns = rootElement.getChild("Columns");
			    if(columns != null){
					List column = columns.getChildren();
					int length  = column.size();
					for (int i=0; i<length; i++){
							Element e = (Element)column.get(i);
							String name = e.getAttributeValue("name");
							Attribute att = e.getAttribute("isFilterColumn");
							if (att != null && (! att.getValue().equalsIgnoreCase("false"))) {
								att = e.getAttribute("version");
								if (att != null && att.getValue().indexOf(version) != -1) {
									if (name != null) {
										headerList.add(name);
									}
								}
							}
					}
					return headerList;
			    }	
			    else {
			    	return new ArrayList();
			    }
	       }
	       else {
	    	   return new ArrayList();
	       }
    }
}
