/*
 * Reads and writes filter rows through Spring's JDBC template, and looks up every SQL statement by
 * key from DatabaseQueryReader. getValue picks a lookup by operation name: one row, a list, or an
 * attribute match. Each filter row is mapped to a CytoFilter bean and turned into a Filter by
 * getFilterFromCytoFilter, which rebuilds the Conditions from stored JSON through getConditions.
 * setValue writes either a normal filter, with its conditions serialized to a JSON array, or a
 * list of genomic-region condition mappings stored as a type 9 filter row. The helper lookups and
 * every write log their failures and swallow them, returning null or nothing.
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
 * This DAO class takes care of persisting Filter data.
 *
 */
public class PGSQLFilterDAO extends FilterDAO {


    private final Logger logger = Logger.getLogger(PGSQLFilterDAO.class.getName());




    /**
     * Dispatches on name; a null or empty name, or any name not matched below, loads one filter by
     * id. params is cast to a map, so a non-map value throws ClassCastException, while null
     * becomes an empty map. The two list branches return null, not an empty list, when the query
     * yields no rows.
     */
    @Override
    public Object getValue(String identifier, String name, Object params) throws CGHException {
        Object value = null;
        ArrayList<Filter> filterList = null;
        Map<String, Object> parameter = (params != null ? (Map<String, Object>) params : new HashMap<String, Object>());
        if(name != null && !name.isEmpty()) {
            if(name.equals("getFilterByName")) {
                try {
                    // queryForObject throws EmptyResultDataAccessException when no row matches;
                    // that case becomes a null result here.
                    Object filter = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.filters.data.byname"), new String[] {identifier}, new BeanPropertyRowMapper(CytoFilter.class));
                    value = getFilterFromCytoFilter((CytoFilter) filter);
                } catch (EmptyResultDataAccessException ex) {
                    value = null;
                }
            } else  if(name.equals("getFilterByType")) {
                // The filter type is read from the parameter map under "filterType" and must be an
                // Integer; when it is absent the query binds null.
                Object filterTypeObj = parameter.get("filterType");
                Integer filterType = (Integer) filterTypeObj;
                Object object = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.filters.data.bytype"), new Object[] {filterType}, new BeanPropertyRowMapper(CytoFilter.class));
                List<CytoFilter> filterLst = (List<CytoFilter>) object;

                if(filterLst != null && !filterLst.isEmpty()) {
                    filterList = new ArrayList<Filter>();
                    // filterList is reassigned above and so is not effectively final; this alias
                    // is what the lambda below is allowed to capture.
                    final ArrayList<Filter> filterLstArg = filterList;
                    filterLst.forEach((filterEntry) -> {
                        filterLstArg.add(getFilterFromCytoFilter(filterEntry));
                    });
                    value = filterLstArg;
                }

            } else if(name.equals("getAllFilters")) {
                Object object = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.cyto.filters.data"), new BeanPropertyRowMapper(CytoFilter.class));
                List<CytoFilter> filterLst = (List<CytoFilter>) object;

                if(filterLst != null && !filterLst.isEmpty()) {
                    filterList = new ArrayList<Filter>();
                    final ArrayList<Filter> filterLstArg = filterList;
                    filterLst.forEach((filterEntry) -> {
                        filterLstArg.add(getFilterFromCytoFilter(filterEntry));
                    });
                    value = filterLstArg;
                }

            } else if(name.equals("getFilterByAttribute")) {
                // This branch reuses the all-filters query without bind arguments, and matches
                // identifier against each filter's conditions below.
                Object queryResult = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.cyto.filters.data"), new BeanPropertyRowMapper(CytoFilter.class));
                List<CytoFilter> cytoFilterLst = (List<CytoFilter>) queryResult;
                if(cytoFilterLst != null && !cytoFilterLst.isEmpty()) {
                    ArrayList<String> filterNameLst = new ArrayList<String>();
                    cytoFilterLst.forEach((cytoFilter) -> {
                        Filter filter = getFilterFromCytoFilter(cytoFilter);
                        // Each row is fully converted before matching, and a filter is listed by
                        // name when getConditionByOperandName(identifier) returns non-null. With
                        // rows but no match the result is an empty list; with no rows it is null.
                        if (filter.getConditions().getConditionByOperandName(identifier) != null) {
                            filterNameLst.add(filter.getName());
                        }
                    });
                    value = filterNameLst;
                }
            } else if(name.equals("getConditionMappings")) {
                value = getConditionsMappings(identifier);
            } else if(name.equals("getFilterNameById")) {
                // There is no EmptyResultDataAccessException handler here, so an id with no row
                // propagates that exception instead of giving null.
                value = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.filter.name.byid"), new Object[] {identifier}, String.class);
                return (String)value;
            } else if(name.equals("getFilterIdFromConditionMapping")) {
                value = getFilterId(identifier);
            } else if(name.equals("getSetOfPrimeryKeysForDomain")) {
                value = getFilterIdsFromUserId(identifier);
            } else {
                try {
                    Object filter = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.filters.data.byid"), new String[] {identifier}, new BeanPropertyRowMapper(CytoFilter.class));
                    value = getFilterFromCytoFilter((CytoFilter) filter);
                } catch (EmptyResultDataAccessException ex) {
                    value = null;
                }
            }
        } else {
            try {
                Object filter = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.filters.data.byid"), new String[] {identifier}, new BeanPropertyRowMapper(CytoFilter.class));
                value = getFilterFromCytoFilter((CytoFilter) filter);
            } catch (EmptyResultDataAccessException ex) {
                value = null;
            }
        }
        return value;
    }



    /**
     * Binds identifier as the single query argument and returns the String column of every
     * matching row as a list, empty when nothing matches; any exception is logged and yields null.
     */
    private Object getFilterIdsFromUserId(String identifier) {
    	String queryKey = null;
    	Object queryResult = null;
		try {
			queryKey = DatabaseQueryReader.getQueryForKey("dna.get.filterids.by.userid");
			queryResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(queryKey, new Object[] { identifier }, String.class);
		}
		catch(Exception ex) {
			logger.error("getFilterIdsFromUserId failed for Filter: " + ex);
			ex.printStackTrace();
		}
		return queryResult;
	}



	/**
	 * Returns the single String value found for identifier, or null when no row matches (logged as
	 * a warning) or when the query fails (logged as an error).
	 */
	private Object getFilterId(String identifier) {
    	String queryKey = null;
        Object value = null;
        try {
        	queryKey = DatabaseQueryReader.getQueryForKey("dna.get.filterid.bymethodid");
            value = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(queryKey, new Object[] { identifier }, String.class);
        }
        catch(EmptyResultDataAccessException empty) {
        	logger.warn("getFilterId failed for Filter : " + identifier + " :: " + empty);
        }
        catch(Exception ex) {
        	logger.error("getFilterId failed for filter: " + identifier + " :: " + ex);
			ex.printStackTrace();
        }
        return value;
	}






	/**
	 * Loads one JSON string for identifier and parses it into a list of
	 * CytoGenomicRegionConditionsMappings, the JSON that setConditionMapping writes. A null or
	 * blank identifier returns null without a query, and a missing row, a parse failure or any
	 * other exception also gives null.
	 */
	@SuppressWarnings("unchecked")
    private Object getConditionsMappings(String identifier) {
        Object value = null;
        try {
        	if(identifier == null || identifier.trim().isEmpty()){
        		return value;
        	}
            String queryKey = DatabaseQueryReader.getQueryForKey("dna.get.genomic.regions.conditions");
            Object result = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(queryKey, new Object[] {identifier}, String.class);
            List<CytoGenomicRegionConditionsMappings> list = null;
            list = JSONUtil.convertJSONToObject((String) result, new TypeReference<List<CytoGenomicRegionConditionsMappings>>(){});
            value = list;
        } catch (EmptyResultDataAccessException e) {
            logger.error("getConditionsMappings not found for Filter id: " + identifier + "   " + e);
            value = null;
        } catch(Exception ex) {
            logger.error("getConditionsMappings failed for Filter id::: " + identifier + "   " + ex);
            ex.printStackTrace();
            value = null;
        }
        return value;
    }






    /**
     * Paged lookups are not supported by this DAO; the result is always null.
     */
    public Object getValue(String identifier, String name, Object value, int startRow, int noOfRow) throws CGHException {
        return null;
    }

    /**
     * Unless operation is "setConditionMapping", filterObj must be a Filter and is inserted as a
     * new row; a null filterObj does nothing. Every exception is logged and swallowed, so callers
     * get no signal that the write failed.
     */
    @Override
    public void setValue(String identifier, String operation, Object filterObj, Object owner_obj) throws CGHException {
        try {
            if(operation != null && operation.equals("setConditionMapping")) {
                setConditionMapping(identifier, filterObj);
            } else {
                if (filterObj != null) {
                    Filter filter = (Filter)filterObj;
                    List<Map<String, Object>> conditionsList = new ArrayList<Map<String, Object>>();
                    Object filtrConditionObj = null;
                    Conditions conditions = filter.getConditions();
                    if(conditions != null && conditions.size() > 0) {
                        // Each condition becomes an insertion-ordered map, and condition_sequence
                        // records its index, so three conditions are stored with 0, 1 and 2.
                        // getConditions rebuilds them from list order and does not read this key.
                        for(int i=0; i < conditions.size(); i++) {
                            Map<String, Object> conditionMap = new LinkedHashMap<String, Object>();
                            Condition condition = conditions.get(i);

                            conditionMap.put("operand", condition.getOperand());
                            conditionMap.put("datatype", condition.getOperandDataType());
                            conditionMap.put("operator", condition.getOperator());
                            conditionMap.put("previous_condition", condition.getPrevConditionOperator());
                            conditionMap.put("value", condition.getValue());
                            conditionMap.put("condition_sequence", i);
                            conditionsList.add(conditionMap);
                        }
                    }
                    // With no conditions the stored JSON is an empty array, which getConditions
                    // reads back as a null Conditions.
                    String conditionsAsJSONString = JSONUtil.convertObjectToJSON(conditionsList);
                    // Bind order must match the insert statement: id, name, type, owner, include
                    // flag, conditions JSON, then a constant false.
                    Object[] args = new Object[] { filter.getId(), filter.getName(), filter.getType(), filter.getOwner_id(), filter.isIncludingFilter(), conditionsAsJSONString, false };
                    int inserted = NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.cyto.filter.data"), args);
                }

            }

        } catch(Exception ex) {
            logger.error("setValue failed for Filter: " + identifier, ex);
            ex.printStackTrace();
        }

    }


    /**
     * filterObj must be a list of CytoGenomicRegionConditionsMappings. It is serialized to JSON
     * and inserted through the same statement as setValue, with a new unique id, identifier in the
     * name position, the current owner id and include set to false. Failures are logged and
     * swallowed.
     */
    private void setConditionMapping(String identifier, Object filterObj) {
        try {

            Object conditionMappingObj = filterObj;
            List<CytoGenomicRegionConditionsMappings> conditionMapping = null;
            conditionMapping = (List<CytoGenomicRegionConditionsMappings>)conditionMappingObj;
            Filter filtr = new Filter();
            // A fresh Filter is created only to pass to CGHUtil.getUniqueId for the new row id.
            String id = CGHUtil.getUniqueId(filtr);
            String conversionResult = JSONUtil.convertObjectToJSON(conditionMapping);
            AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
            String user_id = persistenceType.getOwnerId();
            // condition mappings are stored as filters of type 9
            Object[] persistParams = new Object[] { id, identifier, 9, user_id, false, conversionResult, false };
            int inserted = NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.cyto.filter.data"), persistParams);
        } catch(Exception ex) {
            logger.error("setConditionMapping failed for Filter: " + ex);
            ex.printStackTrace();
        }

    }






    /**
     * Deletes the filter row whose id is identifier; failures are logged and not rethrown.
     */
    public void delete(String identifier) {
        try {
            int deleted = NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.cyto.filter.data"), new String[] {identifier});
        } catch(Exception ex) {
            logger.error("Delete failed for Filter: " + identifier, ex);
            ex.printStackTrace();
        }

    }


    /**
     * Rebuilds Conditions from the JSON array that setValue writes, reading operand, datatype,
     * operator, previous_condition and value from each element in list order. Type 9 rows hold
     * mapping JSON instead, so they get an empty Conditions without parsing. A null or empty array
     * leaves the result null.
     */
    private Conditions getConditions(String conditionsInJSON, int type) {
        Conditions conditions = null;
        Object conditionObject = null;

        // condition mapping filters (type 9) carry no conditions
        if(type == 9) {
            conditions = new Conditions();
        } else {
            conditionObject = JSONUtil.convertJSONToObject(conditionsInJSON, List.class);
            List<Map<String, Object>> conditionsList = (List<Map<String, Object>>) conditionObject;

            if(conditionsList != null && conditionsList.size() > 0) {
                conditions = new Conditions();
                Condition conditiontTmp = null;

                for(int i=0; i < conditionsList.size(); i++) {
                    Condition condition = new Condition();
                    Map<String, Object> map = conditionsList.get(i);

                    condition.setOperand((String) map.get("operand"));
                    // datatype must come back from the JSON conversion as an Integer, or this cast
                    // throws ClassCastException.
                    condition.setOperandDataType((Integer) map.get("datatype"));
                    condition.setOperator((String) map.get("operator"));
                    condition.setPrevConditionOperator((String) map.get("previous_condition"));
                    condition.setValue((String) map.get("value"));
                    conditions.add(condition);
                }
            }
        }

        return conditions;
    }


    /**
     * Copies the bean fields one to one. Conditions are set only when getConditions returns
     * non-null, so a filter stored with an empty condition array keeps whatever conditions a new
     * Filter starts with.
     */
    private Filter getFilterFromCytoFilter(CytoFilter cytoFilter) {
        Filter filter = new Filter();
        filter.setId(cytoFilter.getId());
        filter.setName(cytoFilter.getName());
        filter.setType(cytoFilter.getType());
        filter.setIncludingFilter(cytoFilter.getInclude());
        filter.setOwner_id(cytoFilter.getUserid());
        
        Conditions conditions = getConditions(cytoFilter.getConditions(), cytoFilter.getType());
        if(conditions != null) {
            filter.setConditions(conditions);
        }

        return filter;
    }



}
