/*
 * Holds the constants and the four operations shared by the persistence DAOs. DesignDAO implements
 * this interface and uses VERSION, NAME, COLUMNS, SHOW_IN_TABLE and _3_0 to read the design
 * columns XML named by GEMLDESIGN_COLUMNS_XML. Data is read with one of two getValue overloads,
 * written with setValue and removed by id with delete.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

public interface CghDAO {
	
	// System Constants
	public final static String VERSION = "version";
	public final static String NAME = "name";
	
	public final static String COLUMNS = "Columns";
	public final static String REPLICATESINDEXES = "REPLICATESINDEXES";
	
	public final static String NONUNIQUEPROBES = "NONUNIQUEPROBES";
	public final static String NON_UQ_DETAILS = "NonUniqueDetails";
	
	//These are keys into the metadata that is accompanying serialized design SNP data !!!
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
	 * Set once from CGHUtil.getProperty, with the GEML_DESIGN_COLUMNS key and the relative path as
	 * second argument, when the interface is initialized, so later property changes are not seen.
	 */
	public final static String GEMLDESIGN_COLUMNS_XML = CGHUtil.getProperty("GEML_DESIGN_COLUMNS", "config/GEMLDesignColumns.xml"); 
	/**
	 * DesignDAO compares the cghversion option against this exact string to choose the abstract
	 * 3.0 lookups over the XML.
	 */
	public final static String _3_0 = "3.0";
	public final static String ALLHEADERS = "ALLHEADERS";
	public final static String FILTERID = "FILTERID";
	public final static String FILTERMASK = "FILTERMASK";
	public final static String DATA_TYPES = "DATA_TYPES";
	public final static String PRO_DISPLAY_COLUMNS = "PRO_DISPLAY_COLUMNS";
	public final static String FILTER_COLUMNS = "FILTER_COLUMNS";
	public final static String LOGINFO = "LOGINFO";
	public final static String FLIP_COLUMN = "FLIP_COLUMN";
	public final static String GET_SIZE = "GET_SIZE";
	
	public final static String FLIP = "flip";
	
	/**
	 * Resolved once at initialization in the same way as GEMLDESIGN_COLUMNS_XML, using the
	 * FEARRAY_COLUMNS key.
	 */
	public final static String FEARRAY_COLUMNS_XML = CGHUtil.getProperty("FEARRAY_COLUMNS", "config/FEArrayColumns.xml");
	
	public final static String SAMPLEINFO = "SAMPLEINFO";
	
    /**
     * Bytes of the platform line separator in the default charset, taken once; the array is shared
     * and mutable, so callers must only read it.
     */
    public final static byte[] NEWLINE = System.getProperty("line.separator").getBytes();
	
    public final static String RETURN_2D = "Return_2D";
    
    /**
     * DesignDAO keeps a column for tables only when this attribute equals "true" exactly.
     */
    public final static String SHOW_IN_TABLE = "showInTable";
    
    public final static String DISPLAYNAMES_FOR_TABLES = "DISPLAYNAMES_FOR_TABLES";
    
    public final static String DESIGN_FILTER_COLUMNS = "DESIGN_FILTER_COLUMNS";

	public final static String GET_BY_ID = "GET_BY_ID";
	public final static String ALL_FULL = "ALL_FULL";
	public final static String GET_BY_DESIGNID = "GET_BY_DESIGNID";
	public final static String GET_BY_NAME = "GET_BY_NAME";
	
	public final static String CHROMOSOME_LIST = "CHROMOSOME_LIST";
	
	public final static String SNP_CHR_START_ROW = "SnpChrStartRow";
	
	public final static String GET_MA_ID_NAMES_BY_DESIGNID = "GET_MA_ID_NAMES_BY_DESIGNID";
	
	public final static String GET_FULL_IDS = "GET_FULL_IDS";
    
    public final static String GENOME_BUILD = "genomebuild";
    
    public final static String USERID = "userid";
    
    public final static String IS_DEFAULT = "isdefault";
    
    public final static String IS_SNP = "issnp";
    public final static String TYPE = "type";

    public final static String IS_IMPORTED = "isimported";
    public final static String GENERATION_DATE = "generationdate";

	/**
	 * Kept as plain strings that differ only by the trailing '>' character.
	 */
	public final static String JSON_STRING_SELECT_OPERATOR = "#>>";
	public final static String JSON_OBJECT_SELECT_OPERATOR = "#>";
	
	/**
	 * Read with a condition, a key and an optional argument object, with no row limit or offset.
	 */
	public Object getValue(String cond, String keyToValue, Object args) throws CGHException;
	/**
	 * Adds maxRows and offset to the three-argument read; each implementation decides how it
	 * applies them.
	 */
	public Object getValue(String cond, String keyToValue, Object args, int maxRows, int offset) throws CGHException;
	/**
	 * Takes the same three leading parameters as getValue, plus the data to store, and reports
	 * failures as CGHException.
	 */
	public void setValue(String cond, String keyToValue, Object args, Object data) throws CGHException;
	/**
	 * The only operation here that declares no checked exception.
	 */
	public void delete(String id);
}
