package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

/**
 * This class provides abstract interfaces for values.
 */

public interface CghDAO {

	public final static String VERSION = "version";
	public final static String NAME = "name";

	public final static String COLUMNS = "Columns";
	public final static String REPLICATESINDEXES = "REPLICATESINDEXES";
	public final static String NONUNIQUEPROBES = "NONUNIQUEPROBES";
	public final static String NON_UQ_DETAILS = "NonUniqueDetails";
	public final static String GENERALINFO = "GeneralInfo";
	public final static String NON_UQ_POS = "NonUQPosition";
	public final static String INFO4MARRAY = "Info4MArray";
	public final static String CHR_START_ROW = "ChrStartRow";
	public final static String CHR_START_ROW_WITH_RANDOM = "ChrStartRowWithRandom";
	public final static String CHR_PQ_MIDDLE_INDEX = "ChrPQMiddleIndex";
	public final static String CHR_NAMES = "ChrNames";
	public final static String DISPLAYNAMES = "DISPLAYNAMES";
	public final static String HEADERNAMES = "HEADERNAMES";
	/**
	 * This path is read from the application properties when the interface is loaded, with a
	 * default under config.
	 */
	public final static String GEMLDESIGN_COLUMNS_XML = CGHUtil.getProperty("GEML_DESIGN_COLUMNS", "config/GEMLDesignColumns.xml");
	public final static String _3_0 = "3.0";
	public final static String ALLHEADERS = "ALLHEADERS";
	public final static String FILTERID = "FILTERID";
	public final static String FILTERMASK = "FILTERMASK";
	public final static String DATA_TYPES = "DATA_TYPES";
	public final static String PRO_DISPLAY_COLUMNS = "PRO_DISPLAY_COLUMNS";
	public final static String FILTER_COLUMNS = "FILTER_COLUMNS";
	public final static String LOGINFO = "LOGINFO";
	public final static String FLIP_COLUMN = "FLIP_COLUMN";
	public final static String FLIP = "flip";
	public final static String FEARRAY_COLUMNS_XML = CGHUtil.getProperty(
			"FEARRAY_COLUMNS", "config/FEArrayColumns.xml");
	public final static String SAMPLEINFO = "SAMPLEINFO";
	/**
	 * This is the platform line separator as bytes in the default charset.
	 */
	public final static byte[] NEWLINE = System.getProperty("line.separator").getBytes();
	public final static String RETURN_2D = "Return_2D";
	public final static String SHOW_IN_TABLE = "showInTable";
	public final static String DISPLAYNAMES_FOR_TABLES = "DISPLAYNAMES_FOR_TABLES";
	public final static String DESIGN_FILTER_COLUMNS = "DESIGN_FILTER_COLUMNS";

	/**
	 * Standard method to get data from persistent storage.
	 * 
	 * @param id -
	 *            Id about the unit of operation.
	 * @param column -
	 *            The column name about which data to be fetched.
	 * @param auxParams -
	 *            Common storage place for additional parameters.
	 * @return data corresponding to the parameters.
	 * @throws CGHException
	 *             ,if found invalid Id from data source.
	 */
	public abstract Object getValue(String id, String column, Object auxParams)
			throws CGHException;

	/**
	 * Standard method to get data from persistent storage.
	 * 
	 * @param id -
	 *            Id about the unit of operation.
	 * @param column -
	 *            The column name about which data to be fetched.
	 * @param auxParams -
	 *            Common storage place for additional parameters.
	 * @param maxIndex
	 *            the maximum index value
	 * @param minIndex
	 *            the minimum index value
	 * @return data corresponding to the parameters.
	 * @throws CGHException
	 *             ,if found invalid Id from data source.
	 */
	public abstract Object getValue(String id, String column,
			Object auxParams, int maxIndex, int minIndex) throws CGHException;

	/**
	 * Set the data to storage.
	 * 
	 * @param id -
	 *            About the unit of operation.
	 * @param column -
	 *            The column name about which data to be saved.
	 * @param auxParams -
	 *            Common storage place for additional parameters.
	 * @param data -
	 *            To be saved.
	 * @throws CGHException
	 */
	public abstract void setValue(String id, String column, Object auxParams,
			Object data) throws CGHException;

	/**
	 * Delete on object based on identifier.
	 * 
	 */
	public abstract void delete(String id);

}
