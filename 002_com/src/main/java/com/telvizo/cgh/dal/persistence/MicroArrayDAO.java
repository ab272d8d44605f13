/*
 * Reads the column definitions of a shared XML file into lookup structures for subclasses: lists
 * of column names, and maps from column name to display name, data type, conversion type or flip
 * partner. Each getter parses the file again through XMLHelper and walks the children of the
 * root's Columns element in document order. All getters except the flip map keep only columns
 * whose version attribute contains the layout string passed under the cghversion key of a HashMap
 * argument. Concrete subclasses supply the per-array statistics lookup.
 */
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
 *
 * This Class contains the constant map keys used in MicroArray and the
 * common methods used across all DAO
 */
public abstract class MicroArrayDAO implements CghDAO {
	static private Logger logger = Logger.getLogger(MicroArrayDAO.class.getName());
	/**
	 * Key names for the map entries holding a bit set of boolean columns and the map from boolean
	 * column name to bit index.
	 */
	public static final String BITSET_BOOLEAN_COL = "BitSetArrayOfBoolCols";
	public static final String BOOLEANCOL_NAME_BITINDX_MAP = "BooleanColNameBitIndexMap";

	/**
	 * Gets all the headers.
	 *
	 * @param params the params
	 *
	 * @return the all headers
	 */
	protected Object getAllHeaders(Object params) {
		HashMap temppropsHashMap = null;
		
		if (params != null) {
			if (params instanceof HashMap) {
				temppropsHashMap = (HashMap) params;
			}
			
			// The layout is matched as a substring of each version attribute, so a column tagged
			// version "4.0,5.0" is kept when cghversion is "5.0".
			String layoutName = (String) temppropsHashMap.get("cghversion");
			ArrayList colname = new ArrayList();
			Element root = XMLHelper.getRootElement(FEARRAY_COLUMNS_XML);
			
			// A null root or a missing Columns element gives an empty list rather than an error.
			if (root != null) {
				Element colList = root.getChild("Columns");
				
				if (colList != null) {
					List list = colList.getChildren();
					int size = list.size();
					
					for (int i = 0; i < size; i++) {
						Element col = (Element) list.get(i);
						String colName = col.getAttributeValue("name");
						Attribute version = col.getAttribute("version");
						
						// Columns with no version attribute are never returned, and a matching
						// column with no name is skipped.
						if ((version != null) && (version.getValue().indexOf(layoutName) != -1)) {
							if (colName == null) {
								continue;
							}
							
							colname.add(colName);
						}
					}
					
					return colname;
				}
				else
					return new ArrayList();
			}
			else
				return new ArrayList();
		}
		else
			return new ArrayList();
	}

	/**
	 * Gets the log info.
	 *
	 * @param params the params
	 *
	 * @return the log info
	 */
	protected Object getLogInfo(Object params) {
		HashMap temppropsHashMap = null;
		
		if (params != null) {
			if (params instanceof HashMap) {
				temppropsHashMap = (HashMap) params;
			}
			
			// The same version match as getAllHeaders decides which columns are considered here.
			String layoutName = (String) temppropsHashMap.get("cghversion");
			HashMap colname = new HashMap();
			Element root = XMLHelper.getRootElement(FEARRAY_COLUMNS_XML);
			Element colList = root.getChild("Columns");
			
			if (colList != null) {
				List list = colList.getChildren();
				int size = list.size();
				
				for (int i = 0; i < size; i++) {
					Element col = (Element) list.get(i);
					String colName = col.getAttributeValue("name");
					Attribute version = col.getAttribute("version");
					
					if ((version != null) && (version.getValue().indexOf(layoutName) != -1)) {
						// A column is mapped only when it has a convertTo attribute and
						// Util.DATATYPE.getDataType gives a non-null type for it; otherwise it is
						// left out.
						String convertTo = col.getAttributeValue("convertTo");
						Util.DATATYPE valueType = null;
						
						if (convertTo != null) {
							valueType = Util.DATATYPE.getDataType(convertTo);
						}
						
						if ((colName != null) && (valueType != null)) {
							colname.put(colName, valueType);
						}
					}
				}
				
				return colname;
			}
			else
				return new HashMap();
		}
		else {
			// The return type differs by case: a HashMap when params is given, but an empty
			// ArrayList when params is null.
			return new ArrayList();
		}
	}

	/**
	 * Gets the flip map.
	 *
	 * @param params the params
	 *
	 * @return the flip map
	 */
	protected Object getFlipMap(Object params) {
		HashMap temppropsHashMap = null;
		
		if (params != null) {
			if (params instanceof HashMap) {
				temppropsHashMap = (HashMap) params;
			}
			
			// Unlike the other getters, no version filter is applied: every column with a
			// non-blank flip attribute is paired, both names are trimmed, and a later duplicate
			// name overwrites an earlier one.
			HashMap colname = new HashMap();
			Element root = XMLHelper.getRootElement(FEARRAY_COLUMNS_XML);
			Element colList = root.getChild("Columns");
			
			// When the Columns element is absent, callers get null here rather than an empty map.
			if (colList != null) {
				List list = colList.getChildren();
				int size = list.size();
				
				for (int i = 0; i < size; i++) {
					Element col = (Element) list.get(i);
					String colName = col.getAttributeValue("name");
					String flipCol = col.getAttributeValue("flip");
					
					if ((flipCol == null) || (flipCol.trim().length() <= 0)) {
						continue;
					}
					
					colname.put(colName.trim(), flipCol.trim());
				}
				
				return colname;
			}
			else
				return null;
		}
		else
			return new HashMap();
	}

	/**
	 * Gets the filter columns.
	 *
	 * @param params the params
	 *
	 * @return the filter columns
	 */
	protected Object getFilterColumns(Object params) {
		HashMap temppropsHashMap = null;
		
		if (params != null) {
			if (params instanceof HashMap) {
				temppropsHashMap = (HashMap) params;
			}
			
			String layoutName = (String) temppropsHashMap.get("cghversion");
			ArrayList colname = new ArrayList();
			Element root = XMLHelper.getRootElement(FEARRAY_COLUMNS_XML);
			Element colList = root.getChild("Columns");
			
			if (colList != null) {
				List list = colList.getChildren();
				int size = list.size();
				
				for (int i = 0; i < size; i++) {
					Element col = (Element) list.get(i);
					String colName = col.getAttributeValue("name");
					Attribute isFilterCol = col.getAttribute("isFilterColumn");
					
					// Any isFilterColumn value other than "false" (ignoring case), such as "true"
					// or "yes", marks a filter column; an absent attribute excludes it.
					if ((isFilterCol == null) || isFilterCol.getValue().equalsIgnoreCase("false")) {
						continue;
					}
					
					Attribute version = col.getAttribute("version");
					
					if ((version == null) || (version.getValue().indexOf(layoutName) == -1)) {
						continue;
					}
					
					if (colName == null) {
						continue;
					}
					
					colname.add(colName);
				}
				
				return colname;
			}
			else
				return new ArrayList();
		}
		else
			return new ArrayList();
	}

	/**
	 * Gets the prop display columns.
	 *
	 * @param params the params
	 *
	 * @return the prop display columns
	 */
	protected Object getPropDisplayColumns(Object params) {
		HashMap temppropsHashMap = null;
		
		if (params != null) {
			if (params instanceof HashMap) {
				temppropsHashMap = (HashMap) params;
			}
			
			String layoutName = (String) temppropsHashMap.get("cghversion");
			ArrayList colname = new ArrayList();
			Element root = XMLHelper.getRootElement(FEARRAY_COLUMNS_XML);
			Element colList = root.getChild("Columns");
			
			if (colList != null) {
				List list = colList.getChildren();
				int size = list.size();
				
				for (int i = 0; i < size; i++) {
					Element col = (Element) list.get(i);
					String colName = col.getAttributeValue("name");
					Attribute version = col.getAttribute("version");
					
					// The selection matches getAllHeaders: versioned, named columns in document
					// order.
					if ((version == null) || (version.getValue().indexOf(layoutName) == -1)) {
						continue;
					}
					
					if (colName == null) {
						continue;
					}
					
					colname.add(colName);
				}
				
				return colname;
			}
			else
				return new ArrayList();
		}
		else
			return new ArrayList();
	}

	/**
	 * Gets the display names.
	 *
	 * @param params the params
	 *
	 * @return the display names
	 *
	 * @throws CGHException the cGH exception
	 */
	protected Object getDisplayNames(Object params) throws CGHException {
		HashMap temppropsHashMap = null;
		
		if (params != null) {
			if (params instanceof HashMap) {
				temppropsHashMap = (HashMap) params;
			}
			
			String layoutName = (String) temppropsHashMap.get("cghversion");
			HashMap displayNameMap = new HashMap();
			Element root = XMLHelper.getRootElement(FEARRAY_COLUMNS_XML);
			Element colList = root.getChild("Columns");
			
			if (colList != null) {
				List list = colList.getChildren();
				int size = list.size();
				
				for (int i = 0; i < size; i++) {
					Element col = (Element) list.get(i);
					String colName = col.getAttributeValue("name");
					String displayName = col.getAttributeValue("displayName");					
					Attribute version = col.getAttribute("version");
					
					if ((version == null) || (version.getValue().indexOf(layoutName) == -1)) {
						continue;
					}
					
					// A matching column that lacks name or displayName aborts the whole call with
					// error 1001 after a fatal log, so no partial map is returned; columns of
					// other versions are not checked.
					if ((colName == null) || (displayName == null)) {
						logger.fatal(CGHUtil.getDebugMsg(1010,
								"Syntax error in FEArrayColumns.xml."));
						throw new CGHException(1001);
					}
					
					// A duplicate column name keeps the last display name seen.
					displayNameMap.put(colName, displayName);
				}
				
				return displayNameMap;
			}
			else
				return new HashMap();
		}
		else {
			return new ArrayList();
		}
	}

	/**
	 * Gets the data types.
	 *
	 * @param params the params
	 *
	 * @return the data types
	 */
	protected Object getDataTypes(Object params) {
		HashMap temppropsHashMap = null;
		
		if (params != null) {
			if (params instanceof HashMap) {
				temppropsHashMap = (HashMap) params;
			}
			
			String layoutName = (String) temppropsHashMap.get("cghversion");
			HashMap displayNameMap = new HashMap();
			Element root = XMLHelper.getRootElement(FEARRAY_COLUMNS_XML);
			Element colList = root.getChild("Columns");
			
			if (colList != null) {
				List list = colList.getChildren();
				int size = list.size();
				
				for (int i = 0; i < size; i++) {
					Element col = (Element) list.get(i);
					String colName = col.getAttributeValue("name");
					String dataType = col.getAttributeValue("dataType");					
					
					Attribute version = col.getAttribute("version");
					
					if ((version == null) || (version.getValue().indexOf(layoutName) == -1)) {
						continue;
					}
					
					// Values are the integer type codes from SerializationUtil.getCGHType. Unlike
					// getDisplayNames, a malformed matching column is only logged and skipped, so
					// the map may be incomplete.
					if ((colName != null) && (dataType != null)) {					
					 int intType = (Integer) SerializationUtil.getCGHType(dataType);
						displayNameMap.put(colName, intType);
					}
					else {						
						logger.fatal(CGHUtil.getDebugMsg(1010,
								"Syntax error in FEArrayColumns.xml."));						
					}
				}
				
				return displayNameMap;
			}
			else {
				return new HashMap();
			}
		}
		else {
			return new ArrayList();
		}
	}

	/**
	 * Gets the STATS n_ params.
	 *
	 * @param microArrayId the micro array id
	 *
	 * @return the STATS n_ params
	 *
	 * @throws CGHException the cGH exception
	 */
	public abstract HashMap<String, MicroArraySampleInfo> getSTATSnPARAMS(String microArrayId) throws CGHException;
}
