/*
 * Reads, writes and deletes filter records, converting between database rows and Filter objects.
 * getValue picks a query by the operation string, with keys resolved through DatabaseQueryReader.
 * Its rows become CytoFilter beans through BeanPropertyRowMapper, and getFilterFromCytoFilter and
 * getConditions then turn them into Filter objects with parsed Conditions. setValue goes the other
 * way: it writes a Filter's conditions as a JSON list of maps and inserts the row. For the
 * "setConditionMapping" operation it inserts a type 9 record, and type 9 records are read back
 * with empty Conditions.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.CytoGenomicRegionConditionsMappings;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * This class Handles the calls to DB to perform actions on Filter objects
 */

public class PGSQLFilterDAO extends FilterDAO {	
	
	private final Logger logger = Logger.getLogger(PGSQLFilterDAO.class.getName());

	@Override
	public Object getValue(String entityID, String operation, Object params)
			throws CGHException {

		// Built only by the list operations; when their query returns no rows it stays unused and
		// the method returns null rather than an empty list.
		List<Object> paramArr = null;

		Object returnObj = null;
		CytoFilter inf = null;
		Map<String, Object> paramMap = null;
		Filter filter = null;
		// Any non-null params must be a Map, otherwise the cast throws ClassCastException.
		if (params != null) {
			paramMap = (Map<String, Object>) params;
		} else {
			paramMap = new HashMap<String, Object>();
		}
		// A null or empty operation fetches one filter by id; a missing row gives null because
		// EmptyResultDataAccessException is caught.
		if (operation == null || operation.isEmpty()) {
			try {
				inf = (CytoFilter) (NewDatabaseConnectionManager
						.getJDBCTemplate()
						.queryForObject(
								DatabaseQueryReader.getQueryForKey("dna.get.cyto.filters.data.byid"),
								new String[] { entityID },
								new BeanPropertyRowMapper<CytoFilter>(
										CytoFilter.class)));
				returnObj = getFilterFromCytoFilter(inf);
			} catch (EmptyResultDataAccessException e) {
				returnObj = null;
			}
		} else {
			if (operation.equals("getFilterByName")) {
				try {
					inf = (CytoFilter) (NewDatabaseConnectionManager
							.getJDBCTemplate()
							.queryForObject(
									DatabaseQueryReader
											.getQueryForKey("dna.get.cyto.filters.data.byname"),
									new String[] { entityID },
									new BeanPropertyRowMapper<CytoFilter>(
											CytoFilter.class)));

					filter = getFilterFromCytoFilter(inf);
					returnObj = filter;
				} catch (EmptyResultDataAccessException e) {
					returnObj = null;
				}

			} else if (operation.equals("getFilterByType")) {

				List<CytoFilter> rs;

				// The filter type comes from the "filterType" entry of params and must be an
				// Integer; a missing entry binds null.
				rs = (List<CytoFilter>) (NewDatabaseConnectionManager
						.getJDBCTemplate()
						.query(DatabaseQueryReader
								.getQueryForKey("dna.get.cyto.filters.data.bytype"),
								new Object[] { (Integer) paramMap
										.get("filterType") },
								new BeanPropertyRowMapper<CytoFilter>(
										CytoFilter.class)));
				if (!rs.isEmpty()) {
					paramArr = new ArrayList<Object>();
					for (CytoFilter inf1 : rs) {
						filter = getFilterFromCytoFilter(inf1);
						paramArr.add(filter);
					}
					returnObj = paramArr;

				}

			} else if (operation.equals("getAllFilters")) {
				List<CytoFilter> rs;

				rs = (List<CytoFilter>) (NewDatabaseConnectionManager
						.getJDBCTemplate().query(
								DatabaseQueryReader
										.getQueryForKey("dna.get.all.cyto.filters.data"),
								new BeanPropertyRowMapper<CytoFilter>(
										CytoFilter.class)));
				if (!rs.isEmpty()) {
					paramArr = new ArrayList<Object>();
					for (CytoFilter inf1 : rs) {
						filter = getFilterFromCytoFilter(inf1);
						paramArr.add(filter);
					}
					returnObj = paramArr;

				}

			} else if (operation.equals("getFilterByAttribute")) {
				List<CytoFilter> rs;

				// The query is run without bind arguments. The result keeps only the
				// names of filters that have a condition whose operand name equals entityID.
				rs = (List<CytoFilter>) (NewDatabaseConnectionManager
						.getJDBCTemplate()
						.query(DatabaseQueryReader
								.getQueryForKey("dna.get.all.cyto.filters.data"),
								new BeanPropertyRowMapper<CytoFilter>(
										CytoFilter.class)));
				// Keeps only filters whose condition list has an operand named entityID, and adds
				// their names rather than Filter objects, so the caller receives a list of names.
				if (!rs.isEmpty()) {
					paramArr = new ArrayList<Object>();
					for (CytoFilter inf12 : rs) {
						Filter filter1 = getFilterFromCytoFilter(inf12);
						if (filter1.getConditions() != null && filter1.getConditions()
								.getConditionByOperandName(entityID) != null) {
							paramArr.add(filter1.getName());
						}
					}
					returnObj = paramArr;
				}

			} else if (operation.equals("getConditionMappings")) {

				returnObj = getConditionsMappings(entityID);
			}

			else if (operation.equals("getFilterNameById")) {
				// Returns at once, and it has no EmptyResultDataAccessException handler, so an
				// unknown id raises the exception to the caller instead of returning null.
				return (String) (NewDatabaseConnectionManager.getJDBCTemplate()
						.queryForObject(
								DatabaseQueryReader
										.getQueryForKey("dna.get.cyto.filter.name.byid"),
								new Object[] { entityID }, String.class));
			}

			else if (operation.equals("getFilterIdFromConditionMapping")) {

				returnObj = getFilterId(entityID);
			}

			else if (operation.equals("getSetOfPrimeryKeysForDomain")) {

				returnObj = getFilterIdsFromUserId(entityID);
			}

			else {
				// Any unrecognized operation falls back to the same lookup by id used for an empty
				// operation.
				try {
					inf = (CytoFilter) (NewDatabaseConnectionManager
							.getJDBCTemplate()
							.queryForObject(
									DatabaseQueryReader
											.getQueryForKey("dna.get.cyto.filters.data.byid"),
									new String[] { entityID },
									new BeanPropertyRowMapper<CytoFilter>(
											CytoFilter.class)));
					returnObj = getFilterFromCytoFilter(inf);
				} catch (EmptyResultDataAccessException e) {
					returnObj = null;
				}
			}

		}
		return returnObj;

	}

	/**
	 * This overload ignores all its arguments and returns null.
	 */
	public Object getValue(String entityID, String operation, Object params,
						   int callID, int subCall) throws CGHException {

		return null;

	}

	/**
	 * Function to get set of filter ids the user have added
	 *
	 */
	private Object getFilterIdsFromUserId(String userId) {
		// Any failure is logged and turns into null, so null means the query failed and an empty
		// list means the user has no filters.
		try{
			return (List<String>)NewDatabaseConnectionManager.getJDBCTemplate().queryForList
					(DatabaseQueryReader.getQueryForKey("dna.get.filterids.by.userid"),
							new Object[] {userId},String.class);
		}
		catch(Exception e){
			logger.error("getFilterIdsFromUserId failed for Filter: "+ e);
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Function to get filter id from method id
	 *
	 */

	private Object getFilterId(String methodId) {
		// A missing mapping row is logged as a warning and other errors as errors; both return
		// null.
		try{
			return (String)NewDatabaseConnectionManager.getJDBCTemplate().queryForObject
					(DatabaseQueryReader.getQueryForKey("dna.get.filterid.bymethodid"),
							new Object[] {methodId},String.class);
		}
		catch (EmptyResultDataAccessException e){
			logger.warn("getFilterId failed for Filter : "+methodId+" :: "+e);
			return null;
		}
		catch(Exception e){
			logger.error("getFilterId failed for filter: "+methodId+" :: "+e);
			e.printStackTrace();
			return null;
		}

	}
	/**
	 * Function to get Condtion Mappings(CytoGenomicRegionConditionsMappings) for given FilterId
	 *
	 */
	private Object getConditionsMappings(String entityID) {
		try{
			// A blank id returns null before any query is run.
			if(entityID==null || entityID.trim().isEmpty())
				return null;

			String json = (String)NewDatabaseConnectionManager.getJDBCTemplate().queryForObject
					(DatabaseQueryReader.getQueryForKey("dna.get.genomic.regions.conditions"),
							new Object[] {entityID},String.class);

			// The stored column is JSON text, parsed here into a list of
			// CytoGenomicRegionConditionsMappings.
			return JSONUtil.convertJSONToObject(json, new TypeReference <List<CytoGenomicRegionConditionsMappings>>(){});

		}
		catch (EmptyResultDataAccessException e){
			logger.error("getConditionsMappings not found for Filter id: "+ entityID+"   "+e);
			return null;
		}
		catch(Exception e){
			logger.error("getConditionsMappings failed for Filter id::: "+entityID+"   "+e);
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void setValue(String key, String operation, Object object,
						 Object value) throws CGHException {
		// Failures are logged and not rethrown, so a caller cannot tell from this method whether
		// the insert happened.
		try {

			if (operation != null && operation.equals("setConditionMapping")) {
				setConditionMapping(key, object);
			} else {

				// Every operation other than "setConditionMapping", null included, expects object
				// to be a Filter.
				Filter filter = (Filter) object;
				List<Map<String, Object>> condsList = new ArrayList<Map<String, Object>>();
				Condition condition = null;

				Conditions conds = filter.getConditions();
				if (conds != null && conds.size() > 0) {
					for (int i = 0; i < conds.size(); i++) {
						// LinkedHashMap keeps the key order in the JSON. With two conditions the
						// maps get condition_sequence 0 and 1, following their order in
						// Conditions.
						Map<String, Object> condMap = new LinkedHashMap<String, Object>();
						condition = conds.get(i);
						condMap.put("operand", condition.getOperand());
						condMap.put("datatype",
								condition.getOperandDataType());
						condMap.put("operator", condition.getOperator());
						condMap.put("previous_condition",
								condition.getPrevConditionOperator());
						condMap.put("value", condition.getValue());
						condMap.put("condition_sequence", i);
						condsList.add(condMap);
					}
				}

				String conditions = JSONUtil.convertObjectToJSON(condsList);
				// These seven values must match the order of the placeholders in the insert query;
				// the final one is always false here.
				Object[] params = { filter.getId(), filter.getName(),
						filter.getType(), filter.getOwner_id(),
						filter.isIncludingFilter(), conditions, false };

				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader
								.getQueryForKey("dna.insert.cyto.filter.data"),
						params);

			}
		} catch (Exception e) {
			logger.error("setValue failed for Filter: " + key, e);
			e.printStackTrace();
		}
	}

	private void setConditionMapping(String key, Object object) {
		try{
			List<Map<String, Object>> condsList = (List<Map<String, Object>>) object;
			// A new unique id is generated for each call, so repeated calls with the same key
			// insert separate rows.
			String objId = CGHUtil.getUniqueId(new Filter());
			String condsJsonStr = JSONUtil.convertObjectToJSON(condsList);
			String ownerId = AbstractPersistenceType.getInstance()
					.getOwnerId();
			// The key is stored as the name, the type is 9 and the include flag is false. Type 9
			// is the value getConditions checks to skip JSON parsing on read.
			Object[] params = { objId, key, 9, ownerId, false,condsJsonStr, false };

			NewDatabaseConnectionManager
					.getJDBCTemplate()
					.update(DatabaseQueryReader
									.getQueryForKey("dna.insert.cyto.filter.data"),
							params);
		}catch(Exception e){
			logger.error("setConditionMapping failed for Filter: "+ e);
			e.printStackTrace();
		}

	}

	/**
	 * Deletes by key; failures are logged and swallowed.
	 */
	public void delete(String key) {

		try {
			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader
							.getQueryForKey("dna.delete.cyto.filter.data"),
					new String[] { key });
		} catch (Exception e) {

			logger.error("Delete failed for Filter: " + key, e);
			e.printStackTrace();
		}

	}

	private Conditions getConditions(String conditions, int type) {
		Conditions conds = null;
		// For type 9 the column text is ignored and an empty Conditions is returned.
		if (type == 9) {
			//if it is condition mapping
			conds = new Conditions();
		} else {
			List<Map<String, Object>> condsMap = (List<Map<String, Object>>) JSONUtil
					.convertJSONToObject(conditions, List.class);

			// A null or empty parsed list leaves conds null, so a filter with no conditions reads
			// back with null Conditions. For example, [{"operand":"x","datatype":1,...}] gives one
			// Condition.
			if (condsMap != null && !condsMap.isEmpty()) {
				conds = new Conditions();
				Condition condition = null;
				Map<String, Object> condMap = null;
				// condition_sequence is not read back; the order comes from the position in the
				// JSON list, which matches the order setValue wrote.
				for (int i = 0; i < condsMap.size(); i++) {
					condition = new Condition();
					condMap = condsMap.get(i);
					condition.setOperand((String) condMap.get("operand"));
					condition.setOperandDataType((Integer) condMap
							.get("datatype"));
					condition.setOperator((String) condMap.get("operator"));
					condition.setPrevConditionOperator((String) condMap
							.get("previous_condition"));
					condition.setValue((String) condMap.get("value"));
					conds.add(condition);
				}
			}
		}
		return conds;
	}

	/**
	 * Copies the row fields one by one: userid becomes owner_id and include becomes
	 * includingFilter. Conditions are parsed according to the row's type.
	 */
	private Filter getFilterFromCytoFilter(CytoFilter filter) {
		Filter returnFilter = new Filter();
		returnFilter.setId(filter.getId());
		returnFilter.setName(filter.getName());
		returnFilter.setType(filter.getType());
		returnFilter.setIncludingFilter(filter.getInclude());
		returnFilter.setOwner_id(filter.getUserid());

		Conditions conds = getConditions(filter.getConditions(),
				filter.getType());
		returnFilter.setConditions(conds);
		return returnFilter;

	}

}
