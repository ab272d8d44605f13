/*
 * Reads and writes cyto design records in PostgreSQL through a JdbcTemplate taken from
 * NewDatabaseConnectionManager on every call. getValue and setValue each compare a property or
 * column name against a series of names, and the first match picks a helper that reads or writes
 * the design row, its JSON property columns, or its per-chromosome JSON data rows. CGH and SNP
 * data sit in separate tables; ids prefixed "SNP#" choose the SNP table, and the prefix is removed
 * before the id is bound. Most statements come from DatabaseQueryReader keys, with column and
 * table names joined in as text. A few properties are cached through RDBMSDiskCache.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Element;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;

public class PGSQLDesignDAO extends DesignDAO {

	private final Logger logger = Logger.getLogger(PGSQLDesignDAO.class.getName());
	/**
	 * Set by getValue from the "cghversion" argument. Because it is instance state, every caller
	 * of this DAO sees the value left by the latest call that passed a non-null param.
	 */
	boolean isoldDesign = false;
	/**
	 * Only these property names are read from and written back to RDBMSDiskCache; every other
	 * property always goes straight to the database.
	 */
	private static ArrayList<String> CACHE_COLUMN_LIST = new ArrayList<String>();
	static {
		CACHE_COLUMN_LIST.add("ChrStartRow");
		CACHE_COLUMN_LIST.add("ProbeName");
		CACHE_COLUMN_LIST.add("Stop");
		CACHE_COLUMN_LIST.add("Start");
		CACHE_COLUMN_LIST.add("GeneName");
		CACHE_COLUMN_LIST.add("FeatureNum");
		CACHE_COLUMN_LIST.add("Description");
	}

	/**
	 * For a cached property, a non-null cache hit returns at once. Otherwise the isoldDesign flag
	 * is set, the lookup runs through the five-argument overload, and any non-null result for a
	 * cached property is stored back under the same design id, property and param. A null result
	 * is never cached, so it is looked up again on every call. A failed cache write is printed and
	 * ignored, and the value is still returned.
	 */
	@Override
	public Object getValue(String designId, String property, Object param) throws CGHException {
		RDBMSDiskCache cache = RDBMSDiskCache.getInstance();
		if (property != null && CACHE_COLUMN_LIST.contains(property)) {
			Object cachedValue = cache.getValue("Design", designId, property, param);
			if (cachedValue != null)
				return cachedValue;

		}
		Object value = null;
		// A null param leaves isoldDesign as the previous call set it. With {"cghversion":"6.7"}
		// it becomes true; with "3.0" or no key it becomes false; a non-HashMap param such as a
		// List makes it false.
		if (param != null) {
			if (param instanceof HashMap) {
				HashMap<String, String> args = (HashMap<String, String>) param;
				String cghVersion = (String) args.get("cghversion");
				if (cghVersion == null || cghVersion.equals("3.0"))
					isoldDesign = false;
				else
					isoldDesign = true;
			} else
				isoldDesign = false;
		}
		value = getValue(designId, property, param, 0, -1);

		if (value != null) {
			if (designId != null && property != null && CACHE_COLUMN_LIST.contains(property)) {
				try {
					cache.setValue("Design", designId, property, value, param);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * Tests the property name in a fixed order, and the first branch that matches wins. "All" with
	 * a GemlMaster type argument is tested before plain "All", and the seven single design columns
	 * are tested before it too. An unknown property falls to the last branch only when param is a
	 * HashMap; otherwise null comes back. Any exception is logged and rethrown as CGHException
	 * code 1000.
	 */
	public Object getValue(String designId, String property, Object param, int startIdx, int numOfItems)
			throws CGHException {

		String translationTableName = "";
		Map<String, String> argsMap = null;
		Object value = null;

		if (param instanceof HashMap)
			argsMap = (HashMap<String, String>) param;

		try {
			if (property == null)
				return value;

			if ("FILTERMASK".equals(property)) {
				return null;
			}

			// The workspace design list is searched first. On a miss the design is built from the
			// database and added to that list, so the next lookup for the same id finds it in
			// memory.
			if (property.equals("GET_BY_ID")) {
				Designs designs = WorkSpace.getInstance().getDesigns();
				Design design = null;
				if (designs != null)
					design = designs.getDesignById(designId);
				if (design == null) {
					design = getDesign(designId);
					designs.addDesign(design);
				}
				return design;
			} else if (property.equals("desigmbyamdid")) {
				return getDesignIdFromAmdid(designId);
			} else if (property.equals("All") && (argsMap != null)
					&& "GemlMaster".equals(argsMap.get("type"))) {
				return getGemlMasterData(designId, argsMap);
			} else if ("genomebuild".equals(property) || "userid".equals(property)
					|| "isdefault".equals(property) || "issnp".equals(property)
					|| "type".equals(property) || "isimported".equals(property)
					|| "generationdate".equals(property)) {
				// Reads one column of the design row through getCytoDesign(designId, property) and
				// returns the raw JDBC value.
				return getCytoDesign(designId, property);
			}else if (property.equals("All")) {
				return getCytoDesign(designId);
			} else if ("ALLHEADERS".equals(property))
				return getAllHeaders(designId, param, translationTableName);
			else if ("DISPLAYNAMES".equals(property))
				return getDisplayNames(designId, param, translationTableName);
			else if ("DISPLAYNAMES_FOR_TABLES".equals(property))
				return getHeaderNamesForTables(designId, param, translationTableName);
			else if ("DATA_TYPES".equals(property))
				return getDataTypes(param);
			else if ("DESIGN_FILTER_COLUMNS".equals(property))
				return getDesignFilterColumns(param);
			else if (property.equals("REPLICATESINDEXES"))
				return getReplicateIndexesData(designId, property);
			else if ("ChrNames".equals(property)) {
				// SNP designs carry a "SNP#" prefix; strip it to get the actual design id
				if (designId.startsWith("SNP#"))
					return getChrNames(designId.substring("SNP#".length()), true);
				return getChrNames(designId, false);
			} else if ("AllChrStartIndex".equals(property) || "NONUNIQUEPROBES".equals(property)
					|| "GeneralInfo".equals(property) || "ChrStartRow".equals(property)) {
				// "AllChrStartIndex" is an alias for the ChrStartRow column. For "SNP#" ids,
				// getCytoDesignProperties then turns ChrStartRow into SnpChrStartRow.
				if ("AllChrStartIndex".equals(property))
					property = "ChrStartRow";
				return getCytoDesignProperties(designId, property);
			}else if (property.equalsIgnoreCase("getAllDesignLogs")) {
				return getDesignLogs();
			} else if (property.equalsIgnoreCase("CGH_PROBE_TOOLTIP")) {
				// For the three tooltip properties, param must be a List whose element 0 is the
				// chromosome name (taken with toString) and whose element 1 is an Integer start
				// position. Any other param type gives null.
				if (param instanceof List<?>) {
					return getCGHProbeTooltip(designId, ((List<?>) param).get(0).toString(),
							(Integer) ((List<?>) param).get(1));
				} else {
					return value;
				}
			} else if (property.equalsIgnoreCase("SNP_PROBE_TOOLTIP")) {
				if (param instanceof List<?>) {
					return getSNPProbeTooltip(designId, ((List<?>) param).get(0).toString(),
							(Integer) ((List<?>) param).get(1));
				} else {
					return value;
				}
			} else if (property.equalsIgnoreCase("SIGNAL_INTENSITY_TOOLTIP")) {
				if (param instanceof List<?>)
					return getsSignalIntensityTooltip(designId, ((List<?>) param).get(0).toString(),
							(Integer) ((List<?>) param).get(1));
				else
					return value;
			} else if (property.equalsIgnoreCase("GET DEFAULT DESIGNS")) {
				// Returns the ids of the default designs, one String per row of the named query.
				JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
				return namedJdbcTemplate.queryForList(DatabaseQueryReader.getQueryForKey("cyto.get.default.design.id"),
						String.class);
			}else if (param instanceof HashMap) {
				// Fallback: the property is taken as a column of the per-chromosome data table,
				// and the chromosome is read from the map's "chromosome" entry.
				HashMap<Object, Object> inputMap = (HashMap<Object, Object>) param;
				value = getCytoDesignData(designId, (String) inputMap.get("chromosome"), property);
				return value;
			}
			return value;
		} catch (Exception se) {
			// Logs one CGHException and throws a second one with the same code and cause.
			logger.error(new CGHException(1000, se));
			throw new CGHException(1000, se);
		}
	}

	/**
	 * queryForMap expects exactly one design row. Spring throws when there is none, and getValue
	 * wraps that exception. The issnp column must be a non-null boolean because it is unboxed for
	 * the test. Both kinds of design copy the same columns and fix cghVersion at "6.7". A SNP
	 * design becomes a DesignWrapper carrying an SNPDesign whose id is "SNP#" plus the design id,
	 * which is how the SNP half is addressed elsewhere.
	 */
	private Design getDesign(String designId) {
		JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
	    String sql = DatabaseQueryReader.getQueryForKey("dna.get.cyto.designs.prop");
	    Map<String, Object> data= namedJdbcTemplate.queryForMap(sql, new String[] { designId });

	    Design design=null;
	    Boolean isSnp = (Boolean) data.get("issnp");
		if (!isSnp) {
			design = new Design();
			design.setId(designId);
			design.setGenomeBuild((String) data.get("genomebuild"));			
			design.setName((String) data.get("name"));
			design.setDefaultGeml((Boolean) data.get("isdefault"));
			design.setSnp(isSnp);
			design.setType((String)data.get("type"));
			design.setImportComplete((Boolean) data.get("isimported"));
			design.setCghVersion("6.7");
			design.setOwner_id((String) data.get("userid"));


		}else{
		    design = new DesignWrapper();
			design.setId(designId);
			design.setGenomeBuild((String) data.get("genomebuild"));			
			design.setName((String) data.get("name"));
			design.setDefaultGeml((Boolean) data.get("isdefault"));
			design.setSnp(isSnp);
			design.setType((String)data.get("type"));
			design.setImportComplete((Boolean) data.get("isimported"));
			design.setCghVersion("6.7");
			design.setOwner_id((String) data.get("userid"));

			SNPDesign snpDesign = new SNPDesign();
			snpDesign.setId("SNP#" + designId);	
			snpDesign.setCghVersion("6.7");
			((DesignWrapper) design).setSnpDesign(snpDesign);
		}


		return design;
	}

	/**
	 * Chooses the action from the "data" argument, which must be present. The three known values
	 * return a list of design names, a Boolean, or one row map; any other value returns null.
	 * Errors are logged and rethrown.
	 */
	private Object getGemlMasterData(String designId, Map<String, String> argsMap) {
		String dataToget = argsMap.get("data");
		if (dataToget.equals("getAllData")) {
			List<String> allDesigns = new ArrayList<>();
			String sql = null;
			try {
				JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
				sql = DatabaseQueryReader.getQueryForKey("get.from.gemlmaster.all");
				List<Map<String, Object>> data = namedJdbcTemplate.queryForList(sql);
				// Each design_name passes through a GemlMaster bean and is added in the order the
				// rows come back.
				for (Map<String, Object> rows : data) {
					String designName = (String) rows.get("design_name");
					GemlMaster gemlMaster = new GemlMaster();
					gemlMaster.setDesignName(designName);
					allDesigns.add(gemlMaster.getDesignName());
				}
			}
			catch (Exception e) {
				logger.fatal("Error while getting geml build information. getAllData()", e);
				e.printStackTrace();
				throw e;
			} 
			return allDesigns;
		} else if (dataToget.equals("isDesignPresents")) {
			String sql = null;

			try {
				JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
				sql = DatabaseQueryReader.getQueryForKey("dna.design.present.in.geml.master.count");
				// A count of one or more gives true, and zero gives false.
				int count = namedJdbcTemplate.queryForObject(sql, new String[] { designId }, Integer.class);
				if (count > 0)
					return true;
				else
					return false;
			} catch (Exception e) {
				logger.fatal("Error while getting geml build information. isDesignPresents()", e);
				e.printStackTrace();
				throw e;
			}
		} else if (dataToget.equals("getSingleRowData")) {
			String sql = null;
			String amadidNumber = argsMap.get("amadid_number");
			String referenceBuildInfo = argsMap.get("genome_build_number");

			try {
				JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
				sql = DatabaseQueryReader.getQueryForKey("dna.get.refrence.count.from.geml.master");
				// A trailing % wildcard is added to the genome build value. Only the first
				// matching row is returned, and null is returned when nothing matches.
				List<Map<String, Object>> data = namedJdbcTemplate.queryForList(sql,
						new String[] { amadidNumber, referenceBuildInfo + "%" });

				if (!data.isEmpty())
					return data.get(0);
				else
					return null;
			} catch (Exception e) {
				logger.fatal("Error while getting geml build information. getSingleRowData()", e);
				e.printStackTrace();
				throw e;
			}
		}
		return null;
	}

	/**
	 * Branches are tried in this order: design log, all arguments null, whole Design, single
	 * design-row column, per-chromosome data column, SNP start rows, design properties. The
	 * GemlMaster test is a separate if, so the chain below still runs after it; with colName "All"
	 * none of those branches match.
	 */
	@Override
	public void setValue(String designId, String colName, Object value, Object param) throws CGHException {
		if (value instanceof GemlMaster && colName.equals("All")) {
			saveGemlMaster((GemlMaster) value);

		}
		if (value instanceof SampleLog && colName.equals("All")) {
			setDesignLogs(value);

		} else if (colName == null && value == null && param == null) {
			// When designId is the only non-null argument, a default design row is inserted.
			saveDefaultDesign(designId);
		} else if (value instanceof Design && (colName == null || colName.isEmpty())) {
			saveOrUpdateDesign(designId, colName, value);

		} else if (colName.equalsIgnoreCase("issnp") || colName.equalsIgnoreCase("isdefault")
				|| colName.equalsIgnoreCase("isimported") || colName.equalsIgnoreCase("genomebuild")
				|| colName.equalsIgnoreCase("name") || colName.equalsIgnoreCase("type")
				|| colName.equalsIgnoreCase("userid") || colName.equalsIgnoreCase("generationdate")) {
			updateDesign(designId, colName, value);

		} else if (colName.equals("FeatureNum") || "ProbeName".equals(colName)
				|| "ControlType".equalsIgnoreCase(colName) || "Accession".equalsIgnoreCase(colName)
				|| "ChrName".equalsIgnoreCase(colName) || "ControlByte".equalsIgnoreCase(colName)
				|| "control_type".equalsIgnoreCase(colName) || "Description".equalsIgnoreCase(colName)
				|| "FeatureNum".equalsIgnoreCase(colName) || "GeneName".equalsIgnoreCase(colName)
				|| "Homology".equalsIgnoreCase(colName) || "TM".equalsIgnoreCase(colName)
				|| "NumPMHits".equalsIgnoreCase(colName)
				|| "IsPseudoautosomal".equalsIgnoreCase(colName) || "CpGCnt100".equalsIgnoreCase(colName)
				|| "CpGCnt200".equalsIgnoreCase(colName) || "PerformanceScore".equalsIgnoreCase(colName)
				|| "GCPercent".equalsIgnoreCase(colName) || "IsNQ".equalsIgnoreCase(colName)
				|| "Block".equalsIgnoreCase(colName) || "Start".equalsIgnoreCase(colName)
				|| "Stop".equalsIgnoreCase(colName) || colName.startsWith("LocalGCPercent_")
				|| "REPLICATESINDEXES".equalsIgnoreCase(colName)) {
			// For REPLICATESINDEXES the value is a map from chromosome to indexes, and each entry
			// is upserted separately with its key as the chromosome. Every other data column needs
			// param to be a map that holds a "chromosome" entry.
			if ("REPLICATESINDEXES".equalsIgnoreCase(colName)) {
				((Map<String, Object>) value).forEach((k, v) -> {
					saveOrUpdateDesignData(designId, colName, k, v);
				});

			} else {
				Map<String, String> params = (Map<String, String>) param;
				saveOrUpdateDesignData(designId, colName, params.get("chromosome"), value);
			}
		} else if (colName.equals("SnpChrStartRow")) {

			// SnpChrStartRow is stored as a JSON property column, in the same way as ChrStartRow.
			saveOrUpdateDesignProperties(designId, colName, value);
		} else if (!(designId.startsWith("SNP#")) && colName.equals("NONUNIQUEPROBES")
				|| colName.equals("GeneralInfo") || colName.equals("ChrStartRow")) {

			// Because && binds tighter than ||, only NONUNIQUEPROBES is refused for "SNP#" ids.
			// GeneralInfo and ChrStartRow are saved for any id.
			saveOrUpdateDesignProperties(designId, colName, value);
		}

	}

	/**
	 * The ten values must stay in the placeholder order of the "insert.into.gemlmaster" statement.
	 * A failure is logged and rethrown to the caller.
	 */
	private void saveGemlMaster(GemlMaster gemlMaster) {
		JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

		String sql = DatabaseQueryReader.getQueryForKey("insert.into.gemlmaster");

		Object[] paramValue = new Object[] { gemlMaster.getAmadidNumber(), gemlMaster.getDesignName(),
				gemlMaster.getGenomicBuildNumber(), gemlMaster.getApplicationType(), gemlMaster.getArrayId(),
				gemlMaster.getDesignDate(), gemlMaster.getFileLocation(), gemlMaster.getImportedBy(),
				gemlMaster.getArrayName(), gemlMaster.getInsertedBy() };

		try {
			namedJdbcTemplate.update(sql, paramValue);
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Builds "update cyto_designs set <colName>=? where id = ?"; for colName "name" this is
	 * "update cyto_designs set name=? where id = ?". The casts only check the value type: a wrong
	 * type throws ClassCastException, which is caught here along with database errors, so neither
	 * reaches the caller.
	 */
	private void updateDesign(String designId, String colName, Object value) {
		try {
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String sql = "update " + "cyto_designs" + " set ";
			Object columnValue;
			if (colName.equals("issnp") || colName.equals("isimported")
					|| colName.equals("isdefault"))
				columnValue = (Boolean) value;
			else if (colName.equals("name") || colName.equals("type") || colName.equals("genomebuild")) {
				columnValue = (String) value;
			} else {
				columnValue = value;
			}
			sql += colName + "=?";

			sql += " where id = ?";

			namedJdbcTemplate.update(sql, new Object[] { columnValue, designId });
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * "SNP#" ids are skipped. The row gets designId in the first and third placeholders, build
	 * "hg19", the current user, three false flags, type "CGH" and the current time. Failures are
	 * logged and not rethrown.
	 */
	private void saveDefaultDesign(String designId) {
		if (designId.startsWith("SNP#"))
			return;

		JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
		String sql = DatabaseQueryReader.getQueryForKey("dna.insert.default.cyto.design");
		Object[] paramValue = new Object[] { designId, "hg19", designId, CGHUtil.getCurrentUser(), false, false, "CGH",
				false, new java.sql.Timestamp(new java.util.Date().getTime()) };

		try {
			namedJdbcTemplate.update(sql, paramValue);
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same delete statement for the bare id and then for the "SNP#" id. If the first
	 * fails, the second is skipped and the error is only logged. The debug messages 1130 and 1131
	 * bracket the work.
	 */
	public void delete(String designId) {
		logger.debug(CGHUtil.getDebugMsg(1130, "delete"));
		try {

			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			namedJdbcTemplate.update(DatabaseQueryReader.getQueryForKey("dna.delete.cyto.design"),
					new String[] { designId });
			namedJdbcTemplate.update(DatabaseQueryReader.getQueryForKey("dna.delete.cyto.design"),
					new String[] { "SNP#" + designId });
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
		logger.debug(CGHUtil.getDebugMsg(1131, "delete"));
	}

	/**
	 * The start column is turned from JSON array text into a PostgreSQL text[] by swapping
	 * brackets for braces, and array_position finds startPos in it. That position counts from 1,
	 * so it is made zero-based for the tooltip query, which binds it seven times. Example: starts
	 * [100,250,400] with startPos 250 give position 2 and index 1.
	 */
	public Object getCGHProbeTooltip(String designId, String chrName, int startPos) {
		String sql = "select array_position(translate(start::text,'[]','{}')::text[], '" + startPos
				+ "') FROM cyto_design_data_cgh  where designid = ? and chromosome = ?;";
		JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
		int index = namedJdbcTemplate.queryForObject(sql, new Object[] { designId, chrName }, Integer.class);
		index -= 1;
		// Filled by the extractor below; each row adds seven strings to one flat list.
		List tooltip = new ArrayList();
		namedJdbcTemplate.query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.cgh.probe.tooltip"),
				new Object[] { index, index, index, index, index, index, index, designId, chrName },

				new ResultSetExtractor<Object>() {

					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						while (rs.next()) {
							tooltip.add(rs.getString(1));
							tooltip.add(rs.getString(2));
							tooltip.add(rs.getString(3));
							tooltip.add(rs.getString(4));
							tooltip.add(rs.getString(5));
							tooltip.add(rs.getString(6));
							tooltip.add(rs.getString(7));
						}
						return tooltip;
					}
				});
		return tooltip;
	}

	/**
	 * Uses the same position lookup on the CGH table and binds the zero-based index twice. Each
	 * result row adds two strings to the flat list.
	 */
	public Object getsSignalIntensityTooltip(String designId, String string, int parseInt) {
		String sql = "select array_position(translate(start::text,'[]','{}')::text[], '" + parseInt
				+ "') FROM cyto_design_data_cgh  where designid = ? and chromosome = ?;";
		JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
		int index = namedJdbcTemplate.queryForObject(sql, new Object[] { designId, string }, Integer.class);
		index -= 1;

		List tooltip = new ArrayList();
		namedJdbcTemplate.query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.signal.intensity.tooltip"),
				new Object[] { index, index, designId, string },

				new ResultSetExtractor<Object>() {

					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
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
	 * Looks up the position in cyto_design_data_snp with designId as passed in, binds the index
	 * three times, and each row adds three strings.
	 */
	public Object getSNPProbeTooltip(String designId, String string, int parseInt) {
		String sql = "select array_position(translate(start::text,'[]','{}')::text[], '" + parseInt
				+ "') FROM cyto_design_data_snp  where designid = ? and chromosome = ?;";
		JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
		int index = namedJdbcTemplate.queryForObject(sql, new Object[] { designId, string }, Integer.class);
		index -= 1;

		List tooltip = new ArrayList();
		namedJdbcTemplate.query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.snp.probe.tooltip"),
				new Object[] { index, index, index, designId, string },

				new ResultSetExtractor<Object>() {

					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						while (rs.next()) {

							tooltip.add(rs.getString(1));
							tooltip.add(rs.getString(2));
							tooltip.add(rs.getString(3));
						}
						return tooltip;
					}
				});
		return tooltip;
	}

	/**
	 * Both branches load the same query fragment; only the table name and the removal of the
	 * "SNP#" prefix differ. The statement is "select <property> from <table> " plus that fragment,
	 * bound to the design id and chromosome. Blank JSON gives null, and no matching row gives an
	 * empty list.
	 */
	public Object getCytoDesignData(String designId, String chromosome, String property) {
		String tableName = "";
		String query = "";

		if (designId.startsWith("SNP#")) {
			// SNP design
			tableName = DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design.data");
			query = "select " + property + " from cyto_design_data_snp ";
			designId = designId.substring("SNP#".length());
		} else {
			// CGH design
			tableName = DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design.data");
			query = "select " + property + " from cyto_design_data_cgh ";
		}
			query += tableName;
		JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
		try {
			String jsonData = namedJdbcTemplate.queryForObject(query, new String[] { designId, chromosome },
					String.class);
			if (jsonData == null || jsonData.isBlank())
				return null;
			// LocalGCPercent_ columns are decoded as List<Float>; other columns are decoded into a
			// raw List whose element types depend on the JSON decoder.
			if (property.contains("LocalGCPercent_")) {
				return JSONUtil.convertJSONToObject(jsonData, new TypeReference<List<Float>>() {
				});
			} else
				return JSONUtil.convertJSONToObject(jsonData, List.class);
		} catch (EmptyResultDataAccessException e) {
			logger.warn(e);
			return new ArrayList();
		}

	}

	/**
	 * The statement is fragment one, then the table, then fragment two, bound to the bare design
	 * id. The result maps each returned chromosome to its decoded index list, or to null when the
	 * column is null. No rows give an empty map. Any other error is logged, and whatever map
	 * exists by then is returned, which is null if the query itself failed.
	 */
	public Object getReplicateIndexesData(String designId, String property) {
		String query = "";
		Map<String, Object> replicateIndexes = null;
		try {
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			query = DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design.replicateindexes.data1");
			if (designId.startsWith("SNP#")) {
				query += " cyto_design_data_snp ";
				designId = designId.substring("SNP#".length());
			} else
				query += " cyto_design_data_cgh ";

			query += DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design.replicateindexes.data2");
			List<Map<String, Object>> data = namedJdbcTemplate.queryForList(query, new String[] { designId });
			replicateIndexes = new HashMap<String, Object>();
			for (Map<String, Object> map : data) {
				String chromo = (String) map.get("chromosome");
				Object index = null;
				if (map.get("REPLICATESINDEXES") != null)
					index = JSONUtil.convertJSONToObject(map.get("REPLICATESINDEXES").toString(), List.class);
				replicateIndexes.put(chromo, index);
			}

		} catch (EmptyResultDataAccessException e) {
			logger.warn(e);
			return new ArrayList();
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
		return replicateIndexes;
	}

	/**
	 * For "SNP#" ids the prefix is removed and ChrStartRow becomes SnpChrStartRow. The property
	 * picks the decode type, and LinkedHashMap keeps the chromosome order found in the JSON. Empty
	 * JSON, a missing row or any error gives null.
	 */
	public Object getCytoDesignProperties(String designId, String property) {
		Class typeClass = null;

		if (designId.startsWith("SNP#")) {
			designId = designId.substring("SNP#".length());
			if (property.equals("ChrStartRow"))
				property = "SnpChrStartRow";
		}
		if (property.equals("NONUNIQUEPROBES")) {
			typeClass = NonUniqueProbes.class;
		} else if (property.equals("GeneralInfo")) {
			typeClass = HashMap.class;
		} else if (property.equals("ChrStartRow") || property.equals("SnpChrStartRow")) {
			typeClass = LinkedHashMap.class;
		}
		String query = "Select " + property + " ";
		query += DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design.properties");
		try {
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String jsonData = namedJdbcTemplate.queryForObject(query, new String[] { designId }, String.class);

			if (jsonData == null || jsonData.isEmpty())
				return null;
			return JSONUtil.convertJSONToObject(jsonData, typeClass);
		} catch (EmptyResultDataAccessException e) {
			logger.warn(e);
			return null;
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * json_object_keys returns one row for each top-level key of the start-row JSON object, so the
	 * result is the chromosome names. The caller has already removed any "SNP#" prefix.
	 */
	public List<String> getChrNames(String designId, boolean isSnppropetry) {
		List<String> chrNames = null;
		String query = "";
		if (isSnppropetry) {
			query = "Select json_object_keys(SnpChrStartRow) ";
		} else
			query = "Select json_object_keys(ChrStartRow) ";

		query += DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design.properties");
		try {
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			chrNames = namedJdbcTemplate.queryForList(query, new String[] { designId }, String.class);
		} catch (EmptyResultDataAccessException e) {
			logger.warn(e);
			return null;
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
		return chrNames;
	}

	/**
	 * Returns the raw value of one column of the design row. A missing row gives null; other
	 * errors are logged and also give null.
	 */
	public Object getCytoDesign(String designId, String property) {

		StringBuilder query = new StringBuilder("select " + property + " from ");
		query.append(DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design"));
		Object value = null;
		try {
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			value = namedJdbcTemplate.queryForObject(query.toString(), new String[] { designId }, Object.class);

		} catch (EmptyResultDataAccessException e) {

			logger.warn(e);
			return null;
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Returns the whole design row as a map from column name to value. Any error, including a
	 * missing row, is logged and gives null.
	 */
	public Object getCytoDesign(String designId) {
		Map<String, Object> rows = null;
		try {
			String query = "select * from ";
			query += DatabaseQueryReader.getQueryForKey("dna.get.new.cyto.design");
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			 rows = namedJdbcTemplate.queryForMap(query, new String[] { designId });
			
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}

		return rows;
	}

	/**
	 * Builds "update <table> set <property>=? " plus the update fragment, bound to the JSON text,
	 * the bare id and the chromosome. REPLICATESINDEXES runs one update for each map entry, using
	 * the entry key as the chromosome. Errors are logged and not rethrown.
	 */
	public void updateCytoDesignData(String designId, String property, String chromosome, Object value) {
		try {
			String query = "", tableName;
			if (designId.startsWith("SNP#")) {
				tableName = "cyto_design_data_snp";
				query = "update " + tableName + " set " + property + "=";
				designId = designId.substring("SNP#".length());
			} else {
				tableName = "cyto_design_data_cgh";
				query = "update " + tableName + " set " + property + "=";
			}
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			if (property.equals("REPLICATESINDEXES")) {
				for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
					String query1 = query + "? "
							+ DatabaseQueryReader.getQueryForKey("dna.update.cyto.design.data");
					namedJdbcTemplate.update(query1, new String[] { JSONUtil.convertObjectToJSON(entry.getValue()), designId, entry.getKey() });
				}
			} else {
				query += "? " + DatabaseQueryReader.getQueryForKey("dna.update.cyto.design.data");
				namedJdbcTemplate.update(query, new String[] { JSONUtil.convertObjectToJSON(value), designId, chromosome });
			}

		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * The owner comes from the workspace design with this id. For an id not loaded there, it is
	 * the current user's person id, and the error log is skipped for "SNP#" ids. The insert binds
	 * nine values in a fixed order and swallows database errors.
	 */
	public void saveOrUpdateDesign(String designId, String colName, Object value) throws CGHException {
		if (designId == null || value == null || !(value instanceof Design))
			throw new CGHException();

		// owner comes from the loaded design, or the current user if the design is not loaded
		Designs designs = WorkSpace.getInstance().getDesigns();
		Design design = designs.getDesignById(designId);
		String ownerId = "";
		if (design == null) {
			if (!(designId.startsWith("SNP#"))) {
				logger.error("setMetaData  Call for design_id == " + designId + "  , colName= ");
				logger.error("Did not find design object with this id  " + designId
						+ " Will set on current user design object");

			}
			ownerId = CGHDBUtil.getPersonIdForCurrentUser();
		} else
			ownerId = design.getOwner_id();

		// Formatting the time and parsing it back drops the milliseconds, so 12:30:45.678 is
		// stored as 12:30:45.000.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
		String formattedTime = sdf.format(new Timestamp((new java.util.Date()).getTime()));
		java.util.Date date = null;
		try {
			date = sdf.parse(formattedTime);
		} catch (ParseException e) {
			logger.error(e);
			e.printStackTrace();
		}
		java.sql.Timestamp timeStamp = new java.sql.Timestamp(date.getTime());
		try {
			Design cytoDesign = (Design) value;
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

			String sql = DatabaseQueryReader.getQueryForKey("dna.insert.cyto.design");
			Object[] paramValue = new Object[] { designId, cytoDesign.getGenomeBuild(), cytoDesign.getName(), ownerId,
					cytoDesign.isDefaultGeml(), cytoDesign.isSnp(), cytoDesign.getType(), cytoDesign.isImportComplete(),
					timeStamp }; 

			namedJdbcTemplate.update(sql, paramValue);
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}

	}

	/**
	 * Appends " <col>=excluded.<col>" to the insert, making a PostgreSQL ON CONFLICT upsert that
	 * replaces only that JSON column. For GeneralInfo this ends
	 * "GeneralInfo=excluded.GeneralInfo". Errors are logged and not rethrown.
	 */
	public void saveOrUpdateDesignProperties(String designId, String colName, Object value) {
		try {
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String jsonData = JSONUtil.convertObjectToJSON(value);
			String sql = DatabaseQueryReader.getQueryForKey("dna.insert.design.properties.part1") + colName
					+ DatabaseQueryReader.getQueryForKey("dna.insert.design.properties.part2") + " " + colName
					+ "=excluded." + colName;

			namedJdbcTemplate.update(sql, new Object[] { designId, jsonData });
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same upsert pattern on the per-chromosome table, bound to the bare id, the
	 * chromosome and the JSON text. Unlike the property upsert, failures are rethrown to setValue.
	 */
	public void saveOrUpdateDesignData(String designId, String colName, String chromosome, Object value) {
		String json = JSONUtil.convertObjectToJSON(value);
		String query = "";
		if (designId.startsWith("SNP#")) {
			query = "insert into " + "cyto_design_data_snp";
			designId = designId.substring("SNP#".length()); // SNP design
																// extract
																// design id
		} else
			query = "insert into " + "cyto_design_data_cgh"; // CGH design

		query += DatabaseQueryReader.getQueryForKey("dna.insert.design.data.part1");
		query += colName;
		query += DatabaseQueryReader.getQueryForKey("dna.insert.design.data.part2");
		query += " " + colName + "=excluded." + colName;

		try {
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

			namedJdbcTemplate.update(query, new String[] { designId, chromosome, json });
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Updates one JSON property column, casting the bound text with ::json. The JSON is bound
	 * first and the id second.
	 */
	public void updateCytoDesignProperties(String designId, String property, Object value) {
		try {
			String query = "update " + "cyto_design_properties" + " set " + property + "="
					+ "?::json ";
			query += DatabaseQueryReader.getQueryForKey("dna.update.cyto.design.properties");
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			namedJdbcTemplate.update(query, new String[] { JSONUtil.convertObjectToJSON(value), designId });
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same single-column ::json update as updateCytoDesignProperties, with the JSON first
	 * and the id second.
	 */
	public void saveCytoDesignProperties(String designId, String property, Object value) {
		try {
			String query = "update " + "cyto_design_properties" + " set " + property + "="
					+ "?::json ";
			query += DatabaseQueryReader.getQueryForKey("dna.update.cyto.design.properties");
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			namedJdbcTemplate.update(query, new String[] { JSONUtil.convertObjectToJSON(value), designId });
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * A missing design row makes queryForObject throw to the caller, and a null column cannot be
	 * unboxed into the boolean result.
	 */
	public boolean isSnpDesign(String designId) {
		String query = DatabaseQueryReader.getQueryForKey("dna.isSnp.cyto.design");

		JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
		return namedJdbcTemplate.queryForObject(query, new String[] { designId }, Boolean.class);
	}

	/**
	 * Returns null for every input.
	 */
	public Object getHeaderNamesFor3_0(String designId, String type) throws IOException {
		return null;
	}

	/**
	 * Returns null for every input.
	 */
	public Object getDisplayNamesFor3_0(String designId, String type) throws IOException {
		return null;
	}

	/**
	 * Returns a new empty list whatever designs holds.
	 */
	public static List<String[]> getIncompleteEArrayCytoDesignIds(Designs designs) {
		List<String[]> incompleteDesigns = new ArrayList<String[]>();
		return incompleteDesigns;
	}

	/**
	 * Keeps a column only when its isFilterColumn attribute is present and not "false", and its
	 * version attribute contains the requested cghversion as a substring. With version "6.5,6.7",
	 * the request "6.7" matches, and so does "6". No cghversion, or a param that is not a HashMap,
	 * gives an empty list.
	 */
	protected Object getDesignFilterColumns(Object param) {
		Object value = null;

		if (param instanceof HashMap) {
			HashMap<String, String> inputParams = (HashMap<String, String>) param;
			String cghVersion = (String) inputParams.get("cghversion");

			List<String> colNamesList = new ArrayList<String>();
			Element root = XMLHelper.getRootElement(GEMLDESIGN_COLUMNS_XML);
			Element columns = root.getChild("Columns");
			if (columns == null)
				return new ArrayList<String>();
			List list = columns.getChildren();
			int sz = list.size();
			Element col = null;
			String colName = null;
			for (int i = 0; i < sz; i++) {
				col = (Element) list.get(i);
				colName = col.getAttributeValue("name");

				Attribute att = col.getAttribute("isFilterColumn");
				if (att == null || att.getValue().equalsIgnoreCase("false"))
					continue;

				Attribute cghVer = col.getAttribute("version");
				if (cghVer != null && cghVersion != null && cghVer.getValue().indexOf(cghVersion) != -1 && colName != null) {

					colNamesList.add(colName);
				}

			}
			return colNamesList;
		}

		return new ArrayList<String>();
	}

	/**
	 * Each log row becomes {event, eventtype, formatted time, user name}. The datetime text must
	 * be in the form Timestamp.valueOf accepts, and it is shown as dd-MMM-yyyy HH:mm:ss with
	 * English month names.
	 */
	private Object getDesignLogs() {
		String query = DatabaseQueryReader.getQueryForKey("dna.get.all.cyto.design.logs");
		JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
		List<Map<String, Object>> list = namedJdbcTemplate.queryForList(query);
		List<String[]> listLogs = new ArrayList<String[]>();

		list.forEach(row -> {
			DateFormat sdfDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
			Timestamp dateTime = Timestamp.valueOf(row.get("datetime").toString());
			listLogs.add(new String[] { (String) row.get("event"), (String) row.get("eventtype"),
					sdfDateFormat.format(dateTime),
					CGHUtil.getUserNameForPersonId((String) row.get("userid")) });

		});

		return listLogs;
	}

	/**
	 * Binds the timestamp, sample info and owner, and then the status twice for the last two
	 * placeholders. Failures are logged only.
	 */
	private void setDesignLogs(Object value) {
		SampleLog sampleLog = (SampleLog) value;
		String query = DatabaseQueryReader.getQueryForKey("dna.insert.cyto.design.logs.data");
		Object[] paramValue = new Object[] { sampleLog.getTimeStamp(), sampleLog.getSampleInfo(),
				sampleLog.getSampleOwner(), sampleLog.getStatus(), sampleLog.getStatus() };
		try {
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			namedJdbcTemplate.update(query, paramValue);
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * More than one matching row makes Spring throw, and getValue wraps that error.
	 */
	private String getDesignIdFromAmdid(String amdid) {
		String query = DatabaseQueryReader.getQueryForKey("dna.get.designId.from.amdid");
		try {
			JdbcTemplate namedJdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			return namedJdbcTemplate.queryForObject(query, new String[] { amdid }, String.class);
		} catch (EmptyResultDataAccessException e) {
			// no design for this amdid
			return null;
		}
	}

	/**
	 * The row map is cast unchecked to the caller's key and value types. Null or empty params use
	 * the overload without bind values. No row gives null; more than one row throws.
	 */
	public <T, R> Map<T, R> queryForMap(String sql, Object[] paramValues) {
		Map<String,Object> row=null;
		try {
			if(paramValues != null && paramValues.length > 0)
				row = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(sql, paramValues);
			else {
				row = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(sql);
			}     
	       
	        return  (Map<T, R>) row;
		}catch(EmptyResultDataAccessException e) {
			logger.warn("Ignore this exception as data is not present in table");
			return null;
		}
	}

}
