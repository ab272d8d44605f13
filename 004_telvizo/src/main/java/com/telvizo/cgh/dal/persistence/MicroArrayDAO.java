package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.util.XMLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * The MicroArrayDAO class represents data access object for the entity "MicroArray".<br>
 * It contains the common methods which will be used by the Learning/Production modules <br>
 * which needs to access the "MicroArray" entity.It also defines the interface for the<br>
 * specific datastore specific MicroArrayDAO classes.The concrete subclass will be <br>
 * specific to the kind of persistence which is being used for the "MicroArray" <br>
 * entity <br>
 * <p>
 * For the serialized persistence mechanism, SerializedMicroArrayDAO class will provide<br>
 * the acutal implementations of these methods.<br>
 * <p>
 * RDBMSMicroArrayDAO class will provide the acutal implementations of these methods for <br>
 * the RDBMS persistence mechanism.<br>
 */
public abstract class MicroArrayDAO implements CghDAO {
	
	/**
	 * Logger for logging
	 */
	private static final Logger logger = Logger.getLogger(MicroArrayDAO.class.getName());

	/**
	 * These are key names, shared by this class and its subclasses.
	 */
	public static final String BITSET_BOOLEAN_COL = "BitSetArrayOfBoolCols";
	public static final String BOOLEANCOL_NAME_BITINDX_MAP = "BooleanColNameBitIndexMap";

	
	/**
	* Fetches the list of all the column names of the database table.
	* @param auxParams map holding the current CGH version
	* @return List
	*/ 
	protected Object getAllHeaders(Object auxParams) {
	       // auxParams must be a HashMap with a String "cghversion", or the lookup below fails.
	       HashMap auxMap = null;
	       if (auxParams != null) {
		       if (auxParams instanceof HashMap) {
		    	   auxMap = (HashMap) auxParams;
		       }
		       String version = (String) (((HashMap)auxMap).get("cghversion"));
		       ArrayList headerList = new ArrayList();
		       String mappingFile = FEARRAY_COLUMNS_XML;
		       Element rootElement = XMLHelper.getRootElement(mappingFile);
		       // A missing mapping file root gives an empty list here; the other methods in this
		       // class dereference the root without this check.
		       if(rootElement != null) {
				       Element columns = rootElement.getChild("Columns");
					   if(columns != null){
						  List column = columns.getChildren();
							   int length  = column.size();
									for (int i=0; i<length; i++){
										Element e = (Element)column.get(i);
										String name = e.getAttributeValue("name");
										Attribute att = e.getAttribute("version");
										// The version matches as a substring of the version
										// attribute, so the attribute can list several versions.
										if (((att != null) && (att.getValue().indexOf(version) != -1)) && (name != null)) {
											headerList.add(name);
										}
									}
								 return headerList;
								}
							}
							else {
								return new ArrayList();
							}
		    }
			else {
				return new ArrayList();
			}
		  // This is reached only when the Columns element is missing, and it also gives an empty
		  // list.
		  return new ArrayList();
     }
	
	/**
	* Fetches the map of column names to the data types they are converted to.
	* @param auxParams map holding the current CGH version
	* @return Map
	*/ 
	protected Object getLogInfo(Object auxParams) {
	       HashMap auxMap = null;
	       if (auxParams != null) {
		       if (auxParams instanceof HashMap) {
		    	   auxMap = (HashMap) auxParams;
		       }
		       String version = (String) (((HashMap)auxMap).get("cghversion"));
		       HashMap headerList = new HashMap();
		       String mappingFile = FEARRAY_COLUMNS_XML;
		       Element rootElement = XMLHelper.getRootElement(mappingFile);
		       Element columns = rootElement.getChild("Columns");
			   if(columns != null){
				  List column = columns.getChildren();
					   int length  = column.size();
							for (int i=0; i<length; i++){
								Element e = (Element)column.get(i);
								String name = e.getAttributeValue("name");
								Attribute att = e.getAttribute("version");
								// Columns whose convertTo is absent or not recognised by
								// getDataType are left out of the map.
								if (((att != null) && (att.getValue().indexOf(version) != -1))) {
									String attVal = e.getAttributeValue("convertTo");
									Util.DATATYPE value = null;
									if (attVal != null) {
										 value = Util.DATATYPE.getDataType(attVal);
									}
									if ((name != null) && 
											((value != null))) {
										headerList.put(name, value);
									}
								}
							}
						 return headerList;
						}
		       else {
		    	   return new HashMap();
		    }
		  }
		 else {
		   // Without auxParams this returns a List, while a Map is returned otherwise.
		   return new ArrayList();
		  }
	}

	/**
	 * Maps each column name to its flip value, for every version; auxParams is only checked for
	 * null.
	 */
	protected Object getFlipMap(Object auxParams) {
	       HashMap auxMap = null;
	       if (auxParams != null) {
		       if (auxParams instanceof HashMap) {
		    	   auxMap = (HashMap) auxParams;
		       }
		       HashMap flipMap = new HashMap();
		       Element rootElement = XMLHelper.getRootElement(FEARRAY_COLUMNS_XML);
		       Element columns = rootElement.getChild("Columns");
			   if(columns != null){
				  List column = columns.getChildren();
					   int length  = column.size();
							for (int i=0; i<length; i++){
								Element e = (Element)column.get(i);
								String name = e.getAttributeValue("name");
								String flip = e.getAttributeValue("flip");
								// A column with a flip value needs a name attribute, or trim
								// throws a NullPointerException.
								if(flip != null && flip.trim().length() > 0)
								flipMap.put(name.trim(), flip.trim());
							}
						 // Keys and values are trimmed, so lookups must use trimmed column names.
						 return flipMap;
							}
					else 
						return null;
		 	
		  }
		 else {
		   return new HashMap();
		  }
	}
	/**
	* Fetches the list of all the column names that need to be used as filter columns .
	 * @return List 
	*/ 
	 protected Object getFilterColumns(Object auxParams) {
	        HashMap auxMap = null;
		       if (auxParams != null) {
			       if (auxParams instanceof HashMap) {
			    	   auxMap = (HashMap) auxParams;
			       }
				    String version = (String) (((HashMap)auxMap).get("cghversion"));
				    ArrayList headerList = new ArrayList();
				    String mappingFile = FEARRAY_COLUMNS_XML;
				    Element rootElement = XMLHelper.getRootElement(mappingFile);
				    Element columns = rootElement.getChild("Columns");
					if(columns != null){
						List column = columns.getChildren();
						int length  = column.size();
						for (int i=0; i<length; i++){
								Element e = (Element)column.get(i);
								String name = e.getAttributeValue("name");
								Attribute att = e.getAttribute("isFilterColumn");
								// Any isFilterColumn value except "false", ignoring case, marks a
								// filter column.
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
	  * Fetchs the list of all column names that needs to be displayed in the Properties Panel of the Integration Interface
	  * 
	  * @return List
	  */
	 protected Object getPropDisplayColumns(Object auxParams) {
	        HashMap auxMap = null;
		       if (auxParams != null) {
			       if (auxParams instanceof HashMap) {
			    	   auxMap = (HashMap) auxParams;
			       }
				    String version = (String) (((HashMap)auxMap).get("cghversion"));
				    ArrayList headerList = new ArrayList();
				    String mappingFile = FEARRAY_COLUMNS_XML;
				    Element rootElement = XMLHelper.getRootElement(mappingFile);
				    Element columns = rootElement.getChild("Columns");
					if(columns != null){
						List column = columns.getChildren();
						int length  = column.size();
						for (int i=0; i<length; i++){
								Element e = (Element)column.get(i);
								String name = e.getAttributeValue("name");
								Attribute att = e.getAttribute("displayInProperties");
								// displayInProperties follows the same rule: present and not
								// "false", ignoring case.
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
     * <p>Fetches the display names of all the columns and maps it to the actual column
     * name from the mapping file.
     * 
     * @return Map
     * @throws CGHException
     */
    protected Object getDisplayNames(Object auxParams) throws CGHException {
	       HashMap auxMap = null;
	       if (auxParams != null) {
		       if (auxParams instanceof HashMap) {
		    	   auxMap = (HashMap) auxParams;
		       }
		       String version = (String) (((HashMap)auxMap).get("cghversion"));
			    HashMap displayNames = new HashMap();
			    String mappingFile = FEARRAY_COLUMNS_XML;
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
						// Unlike getDataTypes, a matching column without name or displayName
						// aborts the whole lookup with a CGHException.
						if (((att != null) && (att.getValue().indexOf(version) != -1))) {
							if((name != null) && (display != null)) {
								displayNames.put(name, display);
							} else {
								logger.fatal(CGHUtil.getDebugMsg(1010, "Syntax error in FEArrayColumns.xml."));
									throw new CGHException( 1001 );
							}
						}
					}
				}		
				else {
					   return new HashMap();	    	   
				}
				// The map has no defined order, because it is a plain HashMap.
				return displayNames;
		  }
	       else {
			   // A null auxParams gives an empty List instead of a Map.
			   return new ArrayList();	    	   
		   }
    }
	
    protected Object getDataTypes(Object auxParams) {
    	HashMap auxMap = null;
	       if (auxParams != null) {
		       if (auxParams instanceof HashMap) {
		    	   auxMap = (HashMap) auxParams;
		       }
		       String version = (String) (((HashMap)auxMap).get("cghversion"));
			    HashMap displayNames = new HashMap();
			    String mappingFile = FEARRAY_COLUMNS_XML;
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
						// Incomplete matching entries are logged and skipped, not thrown.
						if (((att != null) && (att.getValue().indexOf(version) != -1))) {
							if((name != null) && (type != null)) {
								displayNames.put(name, SerializationUtil.getCGHType(type));
							} else {
								logger.fatal(CGHUtil.getDebugMsg(1010, "Syntax error in FEArrayColumns.xml."));
							}
						}
					}
				}		
				else {
					   return new HashMap();	    	   
				}
				return displayNames;
		  }
	       else {
			   // A null auxParams gives a List instead of a Map.
			   return new ArrayList();	    	   
		   }
    }
    
    	 
    
    /**
     * <p>A call to this method will fetch all probesets with their corresponding 
     * stats and param values.
     * @param from source to fetch the values from
     * @return HashMap
     * @throws CGHException 
     */
    public abstract HashMap<String, MicroArraySampleInfo> getSTATSnPARAMS(String from) throws CGHException; 


}
