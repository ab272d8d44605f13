/*
 * Reads and writes design records kept in the PostgreSQL tables cyto_designs,
 * cyto_design_properties, cyto_design_data_cgh and cyto_design_data_snp, plus a geml master table
 * and design logs. The public getValue and setValue methods dispatch on a column-name string, and
 * each name or group of names is handled by a helper. The helpers build SQL from named queries
 * loaded by DatabaseQueryReader and run it on the shared Spring JDBC template. A design id
 * prefixed with "SNP#" selects the SNP data table and is cut to the base id before binding. JSON
 * columns are serialized with JSONUtil on write and parsed back into lists or maps on read, and a
 * fixed set of columns is also held in a disk cache around getValue.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.entity.SampleLog;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.common.beans.GemlMaster;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class PGSQLDesignDAO extends DesignDAO {
	
    private final Logger logger = Logger.getLogger(PGSQLDesignDAO.class.getName());
    /**
     * Per-instance flag written by the three-argument getValue from the "cghversion" entry of a
     * map argument; it is shared by every call on this instance and keeps its last value when a
     * call passes a null extraArg.
     */
    boolean isoldDesign = false;
    /**
     * Column names whose values the three-argument getValue reads from and stores into the
     * RDBMSDiskCache; the lookup uses List.contains, so the match is case-sensitive.
     */
    private static ArrayList<String> CACHE_COLUMN_LIST = new ArrayList<>();
    /**
     * Permitted cyto_designs column names; updateDesign compares the caller's column with these,
     * ignoring case, before putting it into SQL text. The order (id through generationdate) is the
     * same order in which saveDefaultDesign and saveOrUpdateDesign bind their nine insert values.
     */
    private static final List<String> cytoDesignsTableColumns = new ArrayList<>();
    /**
     * Permitted cyto_design_properties column names; saveOrUpdateDesignProperties refuses any
     * column that does not match one of these, ignoring case.
     */
    private static final List<String> cytoDesignPropertiesTableColumns = new ArrayList<>();

    static {
        CACHE_COLUMN_LIST.add("ChrStartRow");
        CACHE_COLUMN_LIST.add("ProbeName");
        CACHE_COLUMN_LIST.add("Stop");
        CACHE_COLUMN_LIST.add("Start");
        CACHE_COLUMN_LIST.add("GeneName");
        CACHE_COLUMN_LIST.add("FeatureNum");
        CACHE_COLUMN_LIST.add("Description");

        cytoDesignsTableColumns.add(0,"id");
        cytoDesignsTableColumns.add(1,"genomebuild");
        cytoDesignsTableColumns.add(2,"name");
        cytoDesignsTableColumns.add(3,"userid");
        cytoDesignsTableColumns.add(4,"isdefault");
        cytoDesignsTableColumns.add(5,"issnp");
        cytoDesignsTableColumns.add(6,"type");
        cytoDesignsTableColumns.add(7,"isimported");
        cytoDesignsTableColumns.add(8,"generationdate");


        cytoDesignPropertiesTableColumns.add(0,"designid");
        cytoDesignPropertiesTableColumns.add(1,"GeneralInfo");
        cytoDesignPropertiesTableColumns.add(2,"ChrStartRow");
        cytoDesignPropertiesTableColumns.add(3,"NONUNIQUEPROBES");
        cytoDesignPropertiesTableColumns.add(4,"SnpChrStartRow");
        cytoDesignPropertiesTableColumns.add(5,"additionalinfo");
    }
    
	/**
	 * Checks the disk cache first for cached columns and returns a hit at once. On a miss it
	 * delegates to the five-argument getValue with start 0 and length -1, then writes any non-null
	 * result for a cached column back to the cache. A null result is never cached, so a value that
	 * is absent is queried again on every call.
	 */
	@Override
	public Object getValue(String design_id, String colName, Object extraArg) throws CGHException {
		RDBMSDiskCache cache = RDBMSDiskCache.getInstance();

		if (colName != null && CACHE_COLUMN_LIST.contains(colName) && design_id != null) {

			// The cache key is the fixed table name "Design" plus the design id, the column and
			// extraArg, so the same column read with a different extraArg is a separate entry.
			Object value = cache.getValue("Design",
					design_id, colName, extraArg);

			if (value != null)
				return value;

		}

		Object value = null;

		// With a null extraArg the flag is left as the previous call set it.
		if (extraArg != null) {
			if (extraArg instanceof HashMap) {
				HashMap<String, String> params = (HashMap<String, String>) extraArg;

				String cghVersion = params.get("cghversion");

				// For example "cghversion" = "2.5" sets the flag to true, while "3.0", a missing
				// entry or a non-map argument sets it to false.
				if (cghVersion != null
						&& !cghVersion.equals("3.0")) {
					isoldDesign = true;
				} else {
					isoldDesign = false;
				}

			} else {
				isoldDesign = false;
			}
		}

		value = getValue(design_id, colName, extraArg, 0, -1);

		if (value != null) {
			if (design_id != null && colName != null
					&& CACHE_COLUMN_LIST.contains(colName)) {
				// A failed cache write is printed and ignored, so the caller still gets the value
				// just read.
				try {
					cache.setValue("Design", design_id,
							colName, value, extraArg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}
	
	/**
	 * Tests the column name against each branch in turn and runs only the first that matches, so
	 * the order of branches decides which handler a name reaches. A name that matches no branch
	 * yields null. Any exception from a handler is logged and rethrown as CGHException with code
	 * 1000.
	 */
	public Object getValue(String design_id, String colName, Object extraArg, int start, int length) throws CGHException {
		String prefix = "";
        Object obj = null;
        Map paramMap = null;

        if(extraArg != null && (extraArg instanceof HashMap)) {
            paramMap =(HashMap)extraArg;
        }

        try {
        	if(colName == null){
        		return obj;
        	}

            // The filter mask column is not served by this DAO
            if("FILTERMASK".equals(colName)){
                return null;
            }
            
            // Looks in the workspace Designs first. On a miss it loads the row from the database
            // and adds the result to the workspace, so later lookups are served from memory. With
            // no workspace Designs the result is null.
            if(colName.equals("GET_BY_ID")) {
            	Design design = null;
            	Designs designs = WorkSpace.getInstance().getDesigns();
            	if(designs != null && design_id != null){
            		design = designs.getDesignById(design_id);
            	}
            	if(design == null && design_id != null && designs != null) {
        			design = getDesign(design_id);
        			designs.addDesign(design);
        		}
            	obj = design;
            }
            else if (colName.equals("desigmbyamdid") && design_id != null) {
                obj = getDesignIdFromAmdid(design_id);
            }
            else if ((colName.equals("All")) && paramMap != null && "GemlMaster".equals(paramMap.get("type"))) {
        		obj = getGemlMasterData(design_id,(Map<String, String>)paramMap);

            } 
            else if (design_id != null && (colName.equals("genomebuild") || colName.equals("userid") || colName.equals("isdefault") ||  colName.equals("issnp") || colName.equals("type") || colName.equals("isimported") || colName.equals("generationdate"))) {
                obj = getCytoDesign(design_id, colName);
            }
            else if( (design_id != null) && (colName.equals("All")) ) {
                // Returns the whole cyto_designs row as a column-to-value map.
                obj = getCytoDesign(design_id);
            }
            else if (design_id != null && "ALLHEADERS".equals(colName)) {
                String schemaName = prefix;
                obj = getAllHeaders(design_id, extraArg, schemaName);
            }
            else if (design_id != null && "DISPLAYNAMES".equals(colName)) {
                String schemaName = prefix;
                obj = getDisplayNames(design_id, extraArg, schemaName);
            }
            else if (design_id != null && "DISPLAYNAMES_FOR_TABLES".equals(colName)) {
                String schemaName = prefix;
                obj = getHeaderNamesForTables(design_id, extraArg, schemaName);
            }
            else if("DATA_TYPES".equals(colName)){
                obj = getDataTypes(extraArg);
            }
            else if("DESIGN_FILTER_COLUMNS".equals(colName)){
                obj = getDesignFilterColumns(extraArg);
            }
            else if (design_id != null && colName.equals("REPLICATESINDEXES")) {
                obj = getReplicateIndexesData(design_id, colName);
            }
            else if (design_id != null && "ChrNames".equals(colName)) {
                // The prefix selects the SNP start-row keys; for example "SNP#123" becomes
                // getChrNames("123", true).
                if(design_id.startsWith("SNP#")){
                    obj = getChrNames(design_id.substring(4), true);
                }else {
                    obj = getChrNames(design_id,false);
                }
            }
            else if(design_id != null && ("AllChrStartIndex".equals(colName) || "NONUNIQUEPROBES".equals(colName) || "GeneralInfo".equals(colName) || "ChrStartRow".equals(colName))){
                // "AllChrStartIndex" is an alias that reads the same ChrStartRow property.
                if("AllChrStartIndex".equals(colName)){
                    colName = "ChrStartRow";
                }
                obj =  getCytoDesignProperties(design_id, colName);
            }
            else if (colName.equalsIgnoreCase("getAllDesignLogs")) {
                obj = getDesignLogs();
            }
            else if(colName.equalsIgnoreCase("CGH_PROBE_TOOLTIP")){
                // The tooltip branches expect extraArg to be a List holding the chromosome and
                // then the probe start as an Integer; any other argument leaves the result null.
                if (design_id != null && (extraArg instanceof List)) {
                    List params = (List) extraArg;
                   obj =  getCGHProbeTooltip(design_id, params.get(0).toString(), (Integer)params.get(1));

                }
            }else if(colName.equalsIgnoreCase("SNP_PROBE_TOOLTIP")){
                if (design_id != null && (extraArg instanceof List)) {
                    List params = (List) extraArg;
                    obj = getSNPProbeTooltip(design_id, params.get(0).toString(), (Integer)params.get(1));
                }
            }else if(colName.equalsIgnoreCase("SIGNAL_INTENSITY_TOOLTIP")){
                if(design_id != null && (extraArg instanceof List)){
                    List params = (List) extraArg;
                    obj = getsSignalIntensityTooltip(design_id, params.get(0).toString(), (Integer)params.get(1));
                }
            }else if(colName.equalsIgnoreCase("GET DEFAULT DESIGNS")){
            	String Query = DatabaseQueryReader.getQueryForKey("cyto.get.default.design.id");
            	// Returns the ids produced by the named default-design query as a list of strings.
            	obj = (ArrayList)NewDatabaseConnectionManager.getJDBCTemplate().queryForList(Query,String.class);
            }
            else if (design_id != null && (extraArg instanceof HashMap)) {
                HashMap params = (HashMap) extraArg;
                obj = getCytoDesignData(design_id,(String)params.get("chromosome"), colName);
            }
            
        } catch (Exception e) {
            logger.error(new CGHException(1000, e));
            throw new CGHException(1000, e);
        }
		return obj;

    }
	
    /**
	 * Loads a design row and builds a Design, or a DesignWrapper holding its SNP part for SNP designs.
	 */
	private Design getDesign(String designId) {
		// queryForMap throws EmptyResultDataAccessException when no row matches, and getValue
		// turns that into CGHException 1000.
		String sql = DatabaseQueryReader.getQueryForKey("dna.get.cyto.designs.prop");		
		Map<String, Object> designDetails = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(sql, designId );
		Design design = null;
		// The issnp column must not be null, because unboxing a null Boolean throws
		// NullPointerException.
		boolean isSnp = (Boolean) designDetails.get("issnp");
		if(!isSnp) {
			design = new Design();
			design.setId(designId);
			design.setGenomeBuild((String)designDetails.get("genomebuild"));
			design.setName((String)designDetails.get("name"));
			design.setDefaultGeml((Boolean)designDetails.get("isdefault"));
			design.setSnp(isSnp);
			design.setType((String)designDetails.get("type"));
			design.setImportComplete((Boolean)designDetails.get("isimported"));
			// Designs loaded here always report CGH version "6.7", whatever the stored row holds.
			design.setCghVersion("6.7");
			design.setOwner_id((String)designDetails.get("userid"));

		}
		else {
				
			// An SNP design is built as a DesignWrapper with the same fields, plus an attached
			// SNPDesign. The SNPDesign id is the base id with the "SNP#" prefix, so later lookups
			// by that id take the SNP branches of this DAO.
			design = new DesignWrapper();
			design.setId(designId);
			design.setGenomeBuild((String)designDetails.get("genomebuild"));
			design.setName((String)designDetails.get("name"));
			design.setDefaultGeml((Boolean)designDetails.get("isdefault"));
			design.setSnp(isSnp);
			design.setType((String)designDetails.get("type"));
			design.setImportComplete((Boolean)designDetails.get("isimported"));
			design.setCghVersion("6.7");
			design.setOwner_id((String)designDetails.get("userid"));
			
			SNPDesign snpDesign = new SNPDesign();
			snpDesign.setId(("SNP#" + designId));
			snpDesign.setCghVersion("6.7");
			((DesignWrapper)design).setSnpDesign(snpDesign);
	
		}

		return design;
	}


	private Object getGemlMasterData(String designId, Map<String, String> param) {

        // Dispatches on the map's "data" entry, which must be present: a missing entry throws
        // NullPointerException on the equals call. An unknown value returns null.
        String data = param.get("data");
        if (data.equals("getAllData")) {

            List<String> gemls = new ArrayList<String>();

            try {
            	String sql = DatabaseQueryReader.getQueryForKey("get.from.gemlmaster.all");

                List<Map<String, Object>> list = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(sql);
                // Only design_name is read from each row, and the GemlMaster bean serves only as a
                // holder, so the result is a list of design names.
                for (Map<String, Object> row : list) {
                    GemlMaster bean = new GemlMaster();
                    bean.setDesignName((String) row.get("design_name"));
                    gemls.add(bean.getDesignName());
                }
            } catch (Exception e) {
                logger.fatal("Error while getting geml build information. getAllData()", e);
                e.printStackTrace();
				// Each branch logs and rethrows, so query failures reach getValue, which wraps
				// them in CGHException.
				throw e;
            }
            return gemls;
        } else if (data.equals("isDesignPresents") && designId != null) {

            try {
            	String sql = DatabaseQueryReader.getQueryForKey("dna.design.present.in.geml.master.count");
                int count = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, new String[] { designId }, Integer.class);
                // Any count above zero means the design is present; zero gives false.
                if (count > 0) {
                    return true;
                }
            } catch (Exception e) {
                logger.fatal("Error while getting geml build information. isDesignPresents()", e);
				e.printStackTrace();
				throw e;
            }
            return false;

        }else if (data.equals("getSingleRowData")) {

        	String amdidNumber = param.get("amadid_number");
			String genomeBuildNumber = param.get("genome_build_number");

			try {
				// Get details from geml master based on AMDID & Ref build min
				String sql = DatabaseQueryReader.getQueryForKey("dna.get.refrence.count.from.geml.master");
				List<Map<String, Object>> list = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(sql,
						new String[] { amdidNumber, genomeBuildNumber + "%" });
				if (list != null) {
					if (list.size() > 0) {
						// Only the first matching row is returned, as a column-to-value map; no
						// match gives null.
						return list.get(0);
					}
				}
			} catch (Exception e) {
				logger.fatal("Error while getting geml build information. getSingleRowData()", e);
				e.printStackTrace();
				throw e;
			}
			return null;

		}
		return null;
	}
	/**
	 * The GemlMaster test stands apart from the else-if chain that follows, so after saving a geml
	 * master the chain is still checked for the same call. Within the chain only the first
	 * matching branch runs.
	 */
	@Override
	public void setValue(String design_id, String colName, Object value,
			Object extraArg) throws CGHException {
		if (value instanceof GemlMaster
				&& "All".equals(colName)) {
			saveGemlMaster((GemlMaster) value);
		}
        if(value instanceof SampleLog && "All".equals(colName)){
            setDesignLogs(value);
        }
		else if (colName == null && value == null && extraArg == null) {
			saveDefaultDesign(design_id);
		}
		else if(value instanceof Design && (colName == null || colName.isEmpty())) {
			saveOrUpdateDesign(design_id, colName, value);
		}
		else if (colName!=null && (colName.equalsIgnoreCase("issnp")
				|| colName.equalsIgnoreCase("isdefault") || colName.equalsIgnoreCase("isimported")
				||colName.equalsIgnoreCase("genomebuild") || colName.equalsIgnoreCase("name")
				|| colName.equalsIgnoreCase("type")
				|| colName.equalsIgnoreCase("userid")
				|| colName.equalsIgnoreCase("generationdate"))) {
			updateDesign(design_id, colName, value);
		}
		else if (colName != null && (colName.equals("FeatureNum") || "ProbeName".equals(colName)
				|| "ControlType".equalsIgnoreCase(colName)
				|| "Accession".equalsIgnoreCase(colName)
				|| "ChrName".equalsIgnoreCase(colName)
				|| "ControlByte".equalsIgnoreCase(colName)
				|| "control_type".equalsIgnoreCase(colName)
				|| "Description".equalsIgnoreCase(colName)
				|| "FeatureNum".equalsIgnoreCase(colName)
				|| "GeneName".equalsIgnoreCase(colName)
				|| "Homology".equalsIgnoreCase(colName)
				|| "TM".equalsIgnoreCase(colName)
				|| "NumPMHits".equalsIgnoreCase(colName)
				|| "IsPseudoautosomal".equalsIgnoreCase(colName)
				|| "CpGCnt100".equalsIgnoreCase(colName)
				|| "CpGCnt200".equalsIgnoreCase(colName)
				|| "PerformanceScore".equalsIgnoreCase(colName)
				|| "GCPercent".equalsIgnoreCase(colName)
				|| "IsNQ".equalsIgnoreCase(colName)
				|| "Block".equalsIgnoreCase(colName)
                || "Start".equalsIgnoreCase(colName)
                || "Stop".equalsIgnoreCase(colName)
				|| colName.startsWith("LocalGCPercent_")
				|| "REPLICATESINDEXES".equalsIgnoreCase(colName))) {

			// The REPLICATESINDEXES value is a map from chromosome to index list, and each entry
			// is upserted on its own. For example {"chr1":[0,4], "chr2":[7]} runs two upserts.
			if ("REPLICATESINDEXES".equalsIgnoreCase(colName) && value != null) {
				Map<String, List<Integer>> replicatesMap = (Map<String, List<Integer>>) value;

				replicatesMap.forEach((chromosome, data) -> {
					saveOrUpdateDesignData(design_id, colName, chromosome, data);
				});
			} else if (extraArg != null) {
				saveOrUpdateDesignData(design_id, colName, (String) ((Map<String, Object>) extraArg).get("chromosome"), value);
			}
		}
		else if("SnpChrStartRow".equals(colName)){
			saveOrUpdateDesignProperties(design_id,"SnpChrStartRow",value);
		}
		else if(!design_id.startsWith("SNP#") && colName != null && (colName.equals("NONUNIQUEPROBES") || colName.equals("GeneralInfo") || colName.equals("ChrStartRow"))){
			saveOrUpdateDesignProperties(design_id, colName, value);
		}
	}

	private void saveGemlMaster(GemlMaster master) {
		String sql = DatabaseQueryReader.getQueryForKey("insert.into.gemlmaster");

		// Ten values bound in the order of the named insert query's placeholders. Failures are
		// logged and rethrown.
		Object[] values = { master.getAmadidNumber(), master.getDesignName(), master.getGenomicBuildNumber(),
				master.getApplicationType(), master.getArrayId(), master.getDesignDate(), master.getFileLocation(),
				master.getImportedBy(), master.getArrayName(), master.getInsertedBy() };
		try {
			NewDatabaseConnectionManager.getJDBCTemplate().update(sql, values);
		} catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
            throw e;
        }
	}

    /**
     * Updates one whitelisted column of an existing cyto_designs row.
     * @param designId
     * @param colName
     * @param value
     */
	private void updateDesign(String designId, String colName, Object value) {
        try {
        	// Only a column that matches cytoDesignsTableColumns, ignoring case, is put into the
        	// SQL text. Other names are logged and nothing is written. Database errors are logged
        	// and not thrown, so the caller cannot tell that the write failed.
        	if(cytoDesignsTableColumns.stream().anyMatch(colName::equalsIgnoreCase)){
                String sql = "update cyto_designs set "+colName+"= ? where id = ?";
                NewDatabaseConnectionManager.getJDBCTemplate().update(sql, new Object[] { value, designId });
            }else {
                logger.error("Invalid column name for cyto_designs table.");
            }
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
    }

	private void saveDefaultDesign(String design_id) {
        // Ids with the SNP prefix never get a default row.
        if(design_id.startsWith("SNP#")){
            return;
        }
        String sql = DatabaseQueryReader.getQueryForKey("dna.insert.default.cyto.design");
        // The id doubles as the design name, with genome build "hg19", the current user as owner,
        // the three flags false, type "CGH" and the current time. The values follow the
        // cytoDesignsTableColumns order.
        Object[] values = { design_id, "hg19", design_id, CGHUtil.getCurrentUser(),false, false, "CGH",  false,
                new Timestamp(new java.util.Date().getTime())};
        try {
            NewDatabaseConnectionManager.getJDBCTemplate().update(sql, values);
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
	}

	public void delete(String design_id) {
		logger.debug(CGHUtil.getDebugMsg(1130, "delete"));

        try {
            // The same delete runs for the base id and then for the "SNP#" form. Both statements
            // share one try block, so if the first fails the second never runs, and the error is
            // only logged.
            NewDatabaseConnectionManager.getJDBCTemplate().update(
                    DatabaseQueryReader.getQueryForKey("dna.delete.cyto.design"), design_id);

            NewDatabaseConnectionManager.getJDBCTemplate().update(
                    DatabaseQueryReader.getQueryForKey("dna.delete.cyto.design"),
                    "SNP#"+design_id);

        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
		logger.debug(CGHUtil.getDebugMsg(1131, "delete"));
	}

    /**
     * Works in two steps. The first query turns the stored start array from JSON brackets into a
     * PostgreSQL text array and finds the 1-based position of the probe start, which is reduced by
     * one to a 0-based index. For example starts [100,250,400] with probe start 250 give position
     * 2 and index 1. If the start is not found, array_position returns NULL and unboxing it into
     * int throws NullPointerException.
     */
    public Object getCGHProbeTooltip(String design_id, String chromosome, int probeStart) {
        String sql = "select array_position(translate(start::text,'[]','{}')::text[], '"+probeStart+"') FROM cyto_design_data_cgh  where designid = ? and chromosome = ?;";
	    int index = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, Integer.class, new Object[] {design_id,chromosome}) - 1;
        final ArrayList res = new ArrayList();
        // The index is bound seven times for the named tooltip query, followed by the design id
        // and the chromosome.
        NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.cgh.probe.tooltip"), new Object[] {index,index,index,index,index,index,index,design_id, chromosome},new ResultSetExtractor<List<String>>() {
            @Override
            public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                // Each row adds its seven columns to one flat list. The extractor's return value
                // is discarded and the captured list is returned.
                while (rs.next()) {
                    res.add(rs.getString(1));
                    res.add(rs.getString(2));
                    res.add(rs.getString(3));
                    res.add(rs.getString(4));
                    res.add(rs.getString(5));
                    res.add(rs.getString(6));
                    res.add(rs.getString(7));
                }
                return res;
            }
        });
        return res;
    }

    /**
     * Uses the same index lookup on the CGH table, with the index bound twice; each row adds two
     * columns to the flat list.
     */
    public Object getsSignalIntensityTooltip(String design_id, String chromosome, int probeStart) {
        String sql = "select array_position(translate(start::text,'[]','{}')::text[], '"+probeStart+"') FROM cyto_design_data_cgh  where designid = ? and chromosome = ?;";
        int index = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, Integer.class, new Object[] {design_id,chromosome})-1;
        final ArrayList tooltip = new ArrayList();
        NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.signal.intensity.tooltip"), new Object[] {index,index,design_id, chromosome},new ResultSetExtractor<List<String>>() {
            @Override
            public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                while (rs.next()) {
                    tooltip.add(rs.getString(1));
                    tooltip.add(rs.getString(2));
                }
                return tooltip;
            }
        });
        return tooltip;
    }

    /**
     * Uses the same index lookup, but against the SNP table; the index is bound three times and
     * each row adds three columns.
     */
    public Object getSNPProbeTooltip(String design_id, String chromosome, int probeStart) {
        String sql = "select array_position(translate(start::text,'[]','{}')::text[], '"+probeStart+"') FROM cyto_design_data_snp  where designid = ? and chromosome = ?;";
        int index = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, Integer.class, new Object[] {design_id,chromosome})-1;
        final ArrayList result = new ArrayList();
        NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.snp.probe.tooltip"), new Object[] {index,index,index,design_id, chromosome},new ResultSetExtractor<List<String>>() {
            @Override
            public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                while (rs.next()) {
                    result.add(rs.getString(1));
                    result.add(rs.getString(2));
                    result.add(rs.getString(3));
                }
                return result;
            }
        });
        return result;

    }

	public Object getCytoDesignData(String design_id, String chromosome, String field) {
        String prefix = "";
        Object listData = null;
        String sql;
        // The field name goes straight into the SQL text, so it must pass the identifier check
        // first; a name that fails gives null.
        if (!isColumnIdentifier(field)) {
            logger.error("Invalid column name for design data table.");
            return listData;
        }
        // For example "SNP#12" reads cyto_design_data_snp with id "12". The named query supplies
        // the rest of the statement, binding the design id and then the chromosome.
        if(design_id.startsWith("SNP#")){
            sql= prefix + "select " + field + " from cyto_design_data_snp ";
            design_id = design_id.substring(4);
        }else {
            sql= prefix + "select " + field + " from cyto_design_data_cgh ";
        }
        sql += DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design.data");
        try {
            String Json = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, new String[]{design_id, chromosome}, String.class);
            if(Json != null && !Json.equals("")) {
                // Local GC percent columns are parsed as List<Float>, and every other column as a
                // plain List.
                if(field.contains("LocalGCPercent_")) {
                    listData = JSONUtil.convertJSONToObject(Json, new TypeReference<List<Float>>() {});
                }else {
                    listData = JSONUtil.convertJSONToObject(Json,List.class);
                }
            }
        }catch (EmptyResultDataAccessException ee){
            logger.warn(ee);
            return new ArrayList();
        }

        return listData;
	}

	public Object getReplicateIndexesData(String design_id, String field) {
		String sql;
		Object replicatesData = null;
		try {
			// The table name is placed between the two halves of the named query, and the SNP
			// prefix is handled as in getCytoDesignData.
			sql = DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design.replicateindexes.data1");
			if (design_id.startsWith("SNP#")) {
				sql += " cyto_design_data_snp ";
				design_id = design_id.substring(4);
			} else {
				sql += " cyto_design_data_cgh ";
			}
			sql += DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design.replicateindexes.data2");
			List<Map<String, Object>> list = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(sql,
					new String[] { design_id });
			// Builds a map from chromosome to index list. A chromosome whose REPLICATESINDEXES
			// column is NULL maps to null. With no rows the map is empty.
			replicatesData = new HashMap<String, List<Integer>>();
			for (Map<String, Object> row : list) {
				String chromosome = (String) row.get("chromosome");

				List<Integer> replicateIndexes = null;

				if (row.get("REPLICATESINDEXES") != null) {
					replicateIndexes = (List<Integer>) JSONUtil.convertJSONToObject(
							row.get("REPLICATESINDEXES").toString(), List.class);
				}

				((HashMap<String, Object>) replicatesData).put(chromosome, replicateIndexes);
			}

		} catch (EmptyResultDataAccessException ee) {
			logger.warn(ee);
			return new ArrayList();
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}

		return replicatesData;
	}

    public Object getCytoDesignProperties(String design_id, String field) {
        String prefix = "";
        String sql;
        Object listData = null;
        Class type = null;
        // For example ("SNP#12", "ChrStartRow") reads the SnpChrStartRow column with id "12".
        if(design_id.startsWith("SNP#")){
            design_id = design_id.substring(4);
            if(field.equals("ChrStartRow")){
                field = "SnpChrStartRow";
            }
        }
        // Picks the target type for the JSON: NonUniqueProbes, a HashMap for GeneralInfo, or a
        // LinkedHashMap for start rows so that chromosome order is kept. getValue only sends these
        // names here; for any other field the type stays null.
        if(field.equals("NONUNIQUEPROBES")){
           type = NonUniqueProbes.class;
        }else if(field.equals("GeneralInfo")){
            type = HashMap.class;
        }else if(field.equals("ChrStartRow") || field.equals("SnpChrStartRow")){
            type = LinkedHashMap.class;
        }
         sql = prefix + "Select " + field +" ";
        sql += DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design.properties");
        try {
            String Json = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql,new String[]{design_id}, String.class);
            // A missing row gives null, and so does a null or empty JSON value. Other errors are
            // logged and also give null.
            if(Json != null && !Json.isEmpty()){
                listData = JSONUtil.convertJSONToObject(Json,type);
            }
        }catch (EmptyResultDataAccessException ee){
            logger.warn(ee);
            return null;
        }catch (Exception e){
            logger.error(e);
            e.printStackTrace();
        }
        return listData;
    }

    public List<String> getChrNames(String design_id, boolean isSNP) {
        String prefix = "";
        String sql;
        List list = null;
        if(isSNP){
            // json_object_keys expands the JSON object into one row per key, so the result is the
            // list of chromosome names used as keys in the start-row map.
            sql = prefix + "Select json_object_keys(SnpChrStartRow) ";
        }else {
            sql = prefix + "Select json_object_keys(ChrStartRow) ";
        }
        sql += DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design.properties");
        try {
            // No matching row gives an empty list here. Other errors are logged and the method
            // returns null.
            list = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(sql,new String[]{design_id}, String.class);
        }catch (EmptyResultDataAccessException ee){
            logger.warn(ee);
            return null;
        }catch (Exception e){
            logger.error(e);
            e.printStackTrace();
        }
        return list;
    }

    public Object getCytoDesign(String design_id, String field) {
        // The field is put into the SQL text. From getValue only the seven cyto_designs column
        // names in its branch reach this method.
        String sql = "select "+field+" from ";
        sql += DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design");
        Object obj = null;
        try {
            // Reads a single column of the matched row as an Object. A missing row gives null, and
            // other errors are logged and also give null.
            obj  = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql,new String[]{design_id},Object.class);
        }catch (EmptyResultDataAccessException ee){
            logger.warn(ee);
            return null;
        }catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
        return obj;
    }

    public Object getCytoDesign(String design_id) {
        String sql = "select * from ";
        sql += DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design");
        Map<String, Object> map = null;
        try {
            // Reads the full row as a column-to-value map. Any error, including a missing row, is
            // logged and gives null.
            map  = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(sql,design_id);
        }catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
        return map;
    }

	public void updateCytoDesignData(String design_id, String field, String key, Object value) {
        try {
            String prefix = "";
            String sql;
            if(design_id.startsWith("SNP#")){
                sql= prefix + "update cyto_design_data_snp set " + field + "=";
                design_id = design_id.substring(4);
            }else {
                sql = prefix + "update cyto_design_data_cgh set " + field + "=";
            }
            // For REPLICATESINDEXES the value is a map from chromosome to data, and each entry
            // runs its own update keyed by that chromosome. Otherwise one update is keyed by the
            // given key. The named query binds the JSON, then the design id, then the chromosome.
            // Errors are logged, and entries updated before a failure stay updated.
            if(field.equals("REPLICATESINDEXES")){
                Map<String,Object> mapData = (Map<String,Object>)value;
                Iterator it = mapData.entrySet().iterator();
                while (it.hasNext()){
                    Map.Entry pair = (Map.Entry)it.next();
                    String json = sql + "? ";
                    json += DatabaseQueryReader.getQueryForKey("dna.update.cyto.design.data");
                    Object[] values = { JSONUtil.convertObjectToJSON(pair.getValue()), design_id, (String) pair.getKey() };
                    NewDatabaseConnectionManager.getJDBCTemplate().update(json, values);
                }
            }else {
                String json = sql + "? ";
                json += DatabaseQueryReader.getQueryForKey("dna.update.cyto.design.data");
                Object[] values = { JSONUtil.convertObjectToJSON(value), design_id, key };
                NewDatabaseConnectionManager.getJDBCTemplate().update(json, values);
            }

        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
    }

    /**
     * Inserts a cyto_designs row for the given design.
     * @param design_id
     * @param columnName
     * @param value
     * @throws CGHException if design_id or value is null
     */
    public void saveOrUpdateDesign(String design_id, String columnName, Object value) throws CGHException {
        // The only failure the caller sees is a null id or value. A value that is not a Design is
        // ignored, and insert errors are logged and not thrown.
        if (design_id == null || value == null)
            throw new CGHException();

		if (value instanceof Design) {
			String schemaName = "earray";

			String owner_personId = null;
			Designs designs = WorkSpace.getInstance().getDesigns();

			// The owner comes from the workspace design with this id when one exists; otherwise it
			// is the current user's person id.
			Design design = designs.getDesignById(design_id);

			if (design == null) {
				if(!design_id.startsWith("SNP#")){
					logger.error("setMetaData  Call for design_id == " + design_id + "  , colName= ");
					logger.error("Did not find design object with this id  "+ design_id +" Will set on current user design object");
				}
				owner_personId = CGHDBUtil.getPersonIdForCurrentUser();
			} else {
				owner_personId = design.getOwner_id();
			}
			// Formatting the current time and parsing it back drops the milliseconds, so
			// 12:00:05.731 is stored as 12:00:05.000. If parsing fails, the raw current time is
			// used.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
			String dateInString = formatter.format(new Date().getTime());
			java.util.Date parseDate = null;
			try {
				parseDate = formatter.parse(dateInString);
			} catch (ParseException e) {
				logger.error(e);
				e.printStackTrace();
			}
			Timestamp timestamp = new Timestamp(parseDate != null ? parseDate.getTime() : System.currentTimeMillis());
			try {
				Design designInfo = (Design) value;

				String sql = DatabaseQueryReader.getQueryForKey("dna.insert.cyto.design");
				// Nine values in the cytoDesignsTableColumns order, with the resolved owner in
				// place of the design's own owner field.
				Object[] values = { design_id, designInfo.getGenomeBuild(), designInfo.getName(),
						owner_personId, designInfo.isDefaultGeml(), designInfo.isSnp(),
						designInfo.getType(), designInfo.isImportComplete(), timestamp};
				NewDatabaseConnectionManager.getJDBCTemplate().update(sql, values);

			} catch (Exception e) {
                logger.error(e);
                e.printStackTrace();
            }

    }
    }

    /**
     * Inserts or updates one whitelisted column of the cyto_design_properties row for a design.
     * @param design_id
     * @param columnName
     * @param value
     */
	public void saveOrUpdateDesignProperties(String design_id, String columnName, Object value) {
        try {

            // Only a column listed in cytoDesignPropertiesTableColumns, ignoring case, is built
            // into the SQL; other names are logged and skipped.
            if (cytoDesignPropertiesTableColumns.stream().anyMatch(columnName::equalsIgnoreCase)) {
                String Json = JSONUtil.convertObjectToJSON(value);
                String sql = DatabaseQueryReader.getQueryForKey("dna.insert.design.properties.part1");
                sql += columnName;
                sql += DatabaseQueryReader.getQueryForKey("dna.insert.design.properties.part2");
                // The trailing assignment uses PostgreSQL's excluded row, so on a conflict only
                // this column of the existing row is overwritten with the new JSON. For example
                // columnName "GeneralInfo" appends "GeneralInfo=excluded.GeneralInfo". Errors are
                // logged and not thrown.
                sql += " " + columnName + "=excluded." + columnName;

                NewDatabaseConnectionManager.getJDBCTemplate().update(sql, new Object[]{design_id, Json});

            }
            else {
                logger.error("Invalid column name for cyto_design_properties table.");
            }
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
    }


    /**
     * Inserts or updates one column of the design data row for a design and chromosome.
     * @param design_id
     * @param columnName
     * @param chromosome
     * @param value
     */
    public void saveOrUpdateDesignData(String design_id, String columnName, String chromosome, Object value) {
        // The column name passes the identifier check before it is put into SQL; an invalid name
        // is logged and nothing is written.
        if (!isColumnIdentifier(columnName)) {
            logger.error("Invalid column name for design data table.");
            return;
        }
        String json = JSONUtil.convertObjectToJSON(value);
        String sql= "insert into ";

        if(design_id.startsWith("SNP#")){
            sql += "cyto_design_data_snp";
            design_id = design_id.substring(4);
        }else {
            sql += "cyto_design_data_cgh";
        }

        sql += DatabaseQueryReader.getQueryForKey("dna.insert.design.data.part1");
        sql += columnName;
        sql += DatabaseQueryReader.getQueryForKey("dna.insert.design.data.part2");
        sql += " " + columnName + "=excluded." + columnName;

        try {
            // Binds the base design id, the chromosome and the JSON, in that order. Unlike the
            // properties writer, this method rethrows errors, so setValue callers see a failed
            // write.
            NewDatabaseConnectionManager.getJDBCTemplate().update(sql, new String[]{design_id, chromosome, json});
        }catch (Exception e){
            logger.error(e);
            e.printStackTrace();
            throw e;
        }
    }

    public void updateCytoDesignProperties(String design_id, String field, Object value) {
        try {
            String json = "update cyto_design_properties set "+ field + "=";
            // The ?::json cast turns the bound string parameter into PostgreSQL json. The named
            // query supplies the clause that binds the design id.
            json += "?::json ";
            json += DatabaseQueryReader.getQueryForKey("dna.update.cyto.design.properties");

            NewDatabaseConnectionManager.getJDBCTemplate().update(json, new String[]{JSONUtil.convertObjectToJSON(value), design_id});
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs the same statement as updateCytoDesignProperties, passing the two parameters as
     * varargs.
     */
    public void saveCytoDesignProperties(String design_id, String name, Object value) {
        try {
            String json = "update cyto_design_properties set "+ name + "=";
            json += "?::json ";
            json += DatabaseQueryReader.getQueryForKey("dna.update.cyto.design.properties");

            NewDatabaseConnectionManager.getJDBCTemplate().update(json, JSONUtil.convertObjectToJSON(value), design_id);
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
    }

    /**
     * Accepts a letter or underscore followed by letters, digits or underscores. For example
     * "LocalGCPercent_100" passes, while "GC%", an empty string and null fail.
     */
    private static boolean isColumnIdentifier(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    public boolean isSnpDesign(String design_id) {
        String key = "dna.isSnp.cyto.design";

        // A missing row throws EmptyResultDataAccessException, and a NULL flag throws
        // NullPointerException when unboxed to boolean.
        return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                DatabaseQueryReader.getQueryForKey(key), new String[] {design_id}, Boolean.class);
    }

    public Object getHeaderNamesFor3_0(String design_id, String schemaName) throws IOException {
        return null;
    }

    public Object getDisplayNamesFor3_0(String design_id, String schemaName) throws IOException {
        return null;
    }

	public static List<String[]> getIncompleteEArrayCytoDesignIds(Designs designs) throws SQLException {
		return new ArrayList<String[]>();
	}
	
    /**
     * Reads the column definitions from GEMLDESIGN_COLUMNS_XML. A column qualifies when its
     * isFilterColumn attribute exists and is not "false" (case ignored), and its version attribute
     * contains the requested cghversion as a substring. For example version "6.5,6.7" matches
     * cghversion "6.7". A non-map argument, a missing Columns element or a missing cghversion
     * gives an empty list.
     */
    protected Object getDesignFilterColumns(Object obj) {

         Object olbj = null;
        if(obj != null && (obj instanceof HashMap)) {
            HashMap<String, String> params = (HashMap<String, String>) obj;

            String version = params.get("cghversion");


            ArrayList<String> colNames = new ArrayList<String>();
            Element rootEl = XMLHelper.getRootElement(GEMLDESIGN_COLUMNS_XML);
            Element columnsEl = rootEl.getChild("Columns");
            if (columnsEl != null) {
                List listOfColumns = columnsEl.getChildren();
                int size = listOfColumns.size();

                for (int i = 0; i < size; i++) {
                    Element columnEl = (Element) listOfColumns.get(i);
                    String colName = columnEl.getAttributeValue("name");
                    Attribute showInDataGridAttr = columnEl.getAttribute("isFilterColumn");
                    if (showInDataGridAttr != null && !showInDataGridAttr.getValue().equalsIgnoreCase("false")) {
                        Attribute fromVersion = columnEl.getAttribute("version");
                        if (fromVersion != null && version != null && fromVersion.getValue().indexOf(version) != -1) {
                            if(colName != null) {
                                colNames.add(colName);
                            }

                        }
                    }
                }
                olbj =  colNames;
            } else {
                olbj  =new ArrayList<String>();
            }
        }else {
            olbj  =new ArrayList<String>();
        }
        return olbj;

    }

    private Object getDesignLogs() {
        String sql = DatabaseQueryReader.getQueryForKey("dna.get.all.cyto.design.logs");
        List<Map<String, Object>> rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(sql);
        ArrayList<Object> logs = new ArrayList<>();
        // Each log row becomes a String[4] holding the event, the event type, the time formatted
        // as dd-MMM-yyyy HH:mm:ss, and the user's name resolved from the person id.
        // Timestamp.valueOf needs the datetime column to be non-null and its text to be in JDBC
        // timestamp form.
        rows.forEach(resultRow -> {
            DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.ENGLISH);
            Timestamp timestamp = Timestamp.valueOf(resultRow.get("datetime").toString());
            logs.add(new String[]{(String) resultRow.get("event"),(String) resultRow.get("eventtype"),formatter.format(timestamp),CGHUtil.getUserNameForPersonId((String)resultRow.get("userid"))});
        });
        return logs;
    }

    private void setDesignLogs(Object obj) {
        SampleLog log = (SampleLog) obj;
        String sql = DatabaseQueryReader.getQueryForKey("dna.insert.cyto.design.logs.data");
        // Values are bound in the placeholder order of the named insert query. Insert errors are
        // logged and not thrown.
        Object[] parms = {log.getTimeStamp(),log.getSampleInfo(),log.getSampleOwner(),log.getStatus(),log.getStatus()};
        try{
            NewDatabaseConnectionManager.getJDBCTemplate().update(sql,parms);
        }catch (Exception e){
            logger.error(e);
            e.printStackTrace();
        }
    }

    private String getDesignIdFromAmdid(String amdid) {

		String sql = DatabaseQueryReader.getQueryForKey("dna.get.designId.from.amdid");
		// An unknown amdid gives null. Other query errors reach getValue, which wraps them in
		// CGHException.
		try {
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, new String[] { amdid },
					String.class);
		}catch (EmptyResultDataAccessException ee){
        	return null;
		}
    }

	/**
	 * Uses the parameterized overload only when parameters are given. A missing row gives null,
	 * and the generic key and value types are an unchecked cast, so they are not verified.
	 */
	@SuppressWarnings("unchecked")
	public <T, R> Map<T, R> queryForMap(String sql, Object[] params){
		try {
			if (params != null && params.length > 0)
				return (Map) NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(sql, params);
			else
				return (Map) NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(sql);
		} catch (EmptyResultDataAccessException ee) {
			logger.warn("Ignore this exception as data is not present in table");
			return null;
		}
	}
}
