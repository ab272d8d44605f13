/*
 * Provides PostgreSQL storage for SAF mapping templates, their change logs and SAF row data, all
 * through the CghDAO getValue/setValue entry points. Each entry point compares a string key and
 * hands off to a private method. Every method runs SQL that DatabaseQueryReader looks up by a
 * fixed key, on the shared JdbcTemplate from NewDatabaseConnectionManager. Most lookups catch and
 * log errors and then return null or false, while a failed save of a SAF row is rethrown. A SAF
 * row save inserts the row and then writes a creation log row, and deleteOnesNotInThisList reads
 * all saved rows before deleting by array id.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.SAFMappingsTemplateLog;
import com.telvizo.cgh.dal.entity.SafAttributeMapping;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * PostgreSQL Impl of SAF data 
 */
public class PGSQLSAFDAO implements CghDAO {
    private static final Logger objLogger = Logger.getLogger(PGSQLSAFDAO.class.getName());

    /**
     * Keys that callers pass to getValue or setValue, each selecting one branch; they are compared
     * with case-sensitive equals, so the text must match exactly.
     */
    private static final String GET_ALL_SAF_MAPPINGS = "GET_ALL_SAF_MAPPINGS";
    private static final String FIND_SAF_MAPPINGS_IN_DB = "FIND_SAF_MAPPINGS_IN_DB";
    private static final String GET_ALL_MAPPINGS_ATTRIBUTES_BY_NAME = "GET_ALL_MAPPINGS_ATTRIBUTES_BY_NAME";
    private static final String GET_SAF_MAPPING_TEMPLETE_BY_NAME="GET_SAF_MAPPING_TEMPLETE_BY_NAME";
    private static final String GET_ALL_SAF_MAPPING_TEMPLETE_LOGS="GET_ALL_SAF_MAPPING_TEMPLETE_LOGS";
    private static final String GET_ALL_MAPPINGS_ATTRIBUTES="GET_ALL_MAPPINGS_ATTRIBUTES";
    private static final String GET_DEFAULT_SAF_MAPPING_TEMPLETE_ATTRIBUTES="GET_DEFAULT_SAF_MAPPING_TEMPLETE_ATTRIBUTES";
    private static final String ADD_ATTRIBUTES_MAPPING_TEMPLTE="ADD_ATTRIBUTES_MAPPING_TEMPLTE";
    private static final String UPDATE_SAF_LOGS_IN_DATABASE="UPDATE_SAF_LOGS_IN_DATABASE";
    private static final String UPDATE_DEFAUTLT_SAF_MAPPING_TEMPLTE_IN_DATABASE="UPDATE_DEFAUTLT_SAF_MAPPING_TEMPLTE_IN_DATABASE";
    
    
    /**
     * A null key throws NullPointerException on the first comparison, and an unknown key falls
     * through to null; the name-based branches cast addnInfo to String, so another type throws
     * ClassCastException.
     */
    @Override
    public Object getValue(String category, String key, Object addnInfo)
		    throws CGHException {
	
	if (key.equals(GET_ALL_SAF_MAPPINGS)){
	    return getAllSAFMappingsData();
	}
	else if(key.equals(FIND_SAF_MAPPINGS_IN_DB)){
	    return checkIfSAFFileExistsInDB((String)addnInfo);
	}
	else if(key.equals(GET_ALL_MAPPINGS_ATTRIBUTES_BY_NAME)){
	    return getAttributesByName((String) addnInfo);
	}
	else if (key.equals(GET_SAF_MAPPING_TEMPLETE_BY_NAME)){
	    return getMappingTempleteByName((String) addnInfo);        
	}
	else if (key.equals(GET_ALL_SAF_MAPPING_TEMPLETE_LOGS)){
	    return getMappingTempletelogs();
	}
	else if(key.equals(GET_ALL_MAPPINGS_ATTRIBUTES)){
	    return getAllAttributes();
	}
	else if(key.equals(GET_DEFAULT_SAF_MAPPING_TEMPLETE_ATTRIBUTES)){
	    return getAttributesofdefaultTemplate();
	}
	else if(key.equals("getAllData")){
	    return getAllSafData();
	}
	else if("GET_ALL_USED_ATTRIBUTE_TEMPLTE".equalsIgnoreCase(key)){
	    List<String> attList = NewDatabaseConnectionManager.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.all.cyto.report.properties"), null, String.class, null);
	    if(attList != null && new HashSet <String>(attList).contains(addnInfo.toString())){
		return true;
	    }else{
		return false;
	    }
	}
	return null;
    }
    
    /**
     * The paged overload ignores all its arguments and always returns null.
     */
    public Object getValue( String category,String key,Object addnlkey, int idxFrom, int idxTo  ) 
		    throws CGHException{
	return null;

    }
    
    
    /**
     * The SAFRowData check runs before any key test, so a SAFRowData is saved whatever the key; an
     * unknown key with another object does nothing, and a null addnInfo in the last branch throws
     * NullPointerException when unboxed to boolean.
     */
    @Override
    public void setValue(String category,String key,Object obj,Object addnInfo)
		    throws CGHException {
	if(obj instanceof SAFRowData){
	    saveSafData(obj);
	}
	else if(key.equals(ADD_ATTRIBUTES_MAPPING_TEMPLTE)){
	    addSAFMapping((SafAttributeMapping)obj);        
	}
	else if (key.equals(UPDATE_SAF_LOGS_IN_DATABASE)){
	    updateSAFTemplateLogsInDatabase(obj);
	}
	else if (key.equals(UPDATE_DEFAUTLT_SAF_MAPPING_TEMPLTE_IN_DATABASE)){
	    setDefaultSAFTemplateInDatabase((String)obj, (Boolean)addnInfo);
	}
    }
    
    /**
     * The id prefix picks between two delete queries, and the id is the single bind value; for
     * example "SafAttributeMapping_7" runs cyto.delete.saf.data and "ABC123" runs the other query,
     * while a null id throws NullPointerException.
     */
    public void delete(String id){
	objLogger.debug(CGHUtil.getDebugMsg(1130,"delete"));
	if(id.startsWith("SafAttributeMapping")){
	    NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.saf.data"),new Object[]{id});
	}else{
	    NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.saf.mappings.template.from.db"),new Object[]{id});        
	}
	objLogger.debug(CGHUtil.getDebugMsg(1131,"delete"));
    }
    
    
    /**
     * Reads name, user id and default flag from columns one to three of each row, leaving id and
     * JSON map unset; the result is null if the query fails.
     */
    private Object getAllSAFMappingsData(){
	objLogger.debug(CGHUtil.getDebugMsg(1130,"getAllSAFMappingsData"));
        List<SafAttributeMapping> mappings=null;
        try{
            mappings = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.saf.mappings"), new RowMapper() {
                        @Override
                        public Object mapRow(ResultSet rs, int rowNum) throws SQLException
                        {
                            SafAttributeMapping mapping=new SafAttributeMapping();                
                            mapping.setName(rs.getString(1));                
                            mapping.setUserid(rs.getString(2));
                            mapping.setSetdefault(rs.getBoolean(3));
                            return mapping;
                        }
                    });
        }catch(Exception e){
            objLogger.error(1000, e);
        }
        objLogger.debug(CGHUtil.getDebugMsg(1130,"getAllSAFMappingsData"));
        return mappings;
    }
    
    /**
     * The five bind values go in the order id, name, user id, JSON map, default flag, which must
     * match the placeholders of the query; errors are not caught here and reach the setValue
     * caller.
     */
    private void addSAFMapping(SafAttributeMapping obj){
        objLogger.debug(CGHUtil.getDebugMsg(1130,"addSAFMapping"));
        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.add.saf.mappings.template"),new Object[]{obj.getId(),obj.getName(),obj.getUserid(),obj.getJsonMap(),obj.isSetdefault()});
        objLogger.debug(CGHUtil.getDebugMsg(1130,"addSAFMapping"));
    }
    
    
    /**
     * No row, a failed query, or a null result that fails to unbox to boolean all land in the
     * catch block, so the method answers false in each of those cases.
     */
    private boolean checkIfSAFFileExistsInDB(String filename) {
        objLogger.debug(CGHUtil.getDebugMsg(1130,"checkIfSAFFileExistsInDB"));
        boolean flag=false;
        try {
    	flag = 	(boolean) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.check.saf.mappings.template.exists.in.db"),new String[]{filename},Boolean.class);
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,"checkIfSAFFileExistsInDB"));
        return flag;        
    }
    
    /**
     * Returns the stored attribute JSON text for the named template; queryForObject throws when
     * zero or several rows match, so such cases give null.
     */
    private Object getAttributesByName(String name){
        String attributes=null;
        objLogger.debug(CGHUtil.getDebugMsg(1130,"getAttributesByName"));
        try{
            attributes=NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.saf.mappings.template.attributes.from.db"), new String[]{name}, String.class);
        }catch(Exception e){
            objLogger.error(1000, e);
        }
        objLogger.debug(CGHUtil.getDebugMsg(1130,"getAttributesByName"));
        return attributes;
    }
    
    /**
     * Only the first matching row is returned, with id, name and user id filled in; default flag
     * and JSON map are not read. The closing debug message is logged only on the paths that return
     * null.
     */
    private Object getMappingTempleteByName(String name){
	objLogger.debug(CGHUtil.getDebugMsg(1130,"getMappingTempleteByName"));
	try{
	    List<SafAttributeMapping> mappings=NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.saf.mapping.template.from.db"),new String[]{name},
				      new RowMapper() {
				 @Override
				 public Object mapRow(ResultSet rs, int rowNum) throws SQLException{
				     SafAttributeMapping mapping=new SafAttributeMapping();
				     mapping.setId(rs.getString(1));
				     mapping.setName(rs.getString(2));
				     mapping.setUserid(rs.getString(3));                
				     return mapping;
				 }
			     }
			 );        
	    if(!mappings.isEmpty()){
		return mappings.get(0);        
	    }
	}catch(Exception e){
	    objLogger.error(1000, e);
	}
	objLogger.debug(CGHUtil.getDebugMsg(1130,"getMappingTempleteByName"));
	return null;
    }
    
    /**
     * Anything that is not a List, and an empty list, leads to no database call; otherwise one
     * batched insert runs with one statement per element. Any error is logged and not rethrown.
     */
    private void updateSAFTemplateLogsInDatabase(Object logs){
        objLogger.debug(CGHUtil.getDebugMsg(1130,"updateSAFTemplateLogsInDatabase"));
        try{
            if(logs instanceof List){
		final List<SAFMappingsTemplateLog> logList=(List<SAFMappingsTemplateLog>) logs;
		if(!logList.isEmpty()){
		    NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.saf.mapping.template.logs.in.db"), new BatchPreparedStatementSetter(){
		    @Override
		    public void setValues(PreparedStatement pstmt, int inserindex) throws SQLException{
			SAFMappingsTemplateLog objSafLog=logList.get(inserindex);
			if(objSafLog !=null){
			    // getDate must be non-null here; the bind order timestamp, id, user id, setting
			    // id, attribute value is the column order getMappingTempletelogs reads back.
			    pstmt.setTimestamp(1,  new Timestamp(objSafLog.getDate().getTime()));
			    pstmt.setString(2, objSafLog.getId());
			    pstmt.setString(3, objSafLog.getUserid());
			    pstmt.setString(4, objSafLog.getSettingid());
			    pstmt.setString(5, objSafLog.getAttributeValue());
			}
		    }
		    @Override
		    public int getBatchSize(){
			// The batch size equals the list size, so setValues is called once for each index from
			// zero to size minus one.
			return logList.size();
		    }
		});
		}
	    }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,"updateSAFTemplateLogsInDatabase"));
    }
    
    /**
     * Unlike the other readers it has no try/catch, so database errors reach the caller, and a
     * null timestamp in column one throws NullPointerException.
     */
    public List<SAFMappingsTemplateLog> getMappingTempletelogs(){
	return  NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.saf.mapping.template.logs.from.db"),
				   new RowMapper(){                 
				@Override
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException
				{
				    SAFMappingsTemplateLog templateLog=new SAFMappingsTemplateLog();  
				    templateLog.setDate(new Date(rs.getTimestamp(1).getTime()));
				    templateLog.setId(rs.getString(2));                
				    templateLog.setUserid(rs.getString(3));
				    templateLog.setSettingid(rs.getString(4));
				    templateLog.setAttributeValue(rs.getString(5));
				    return templateLog;
				    }            
				});        
    }
	
    /**
     * A null or empty name skips both updates; the reset query (bound with false and flag) runs
     * first, so the update for the named template is the last write to its default flag.
     */
    private void setDefaultSAFTemplateInDatabase(String name, boolean flag){
	objLogger.debug(CGHUtil.getDebugMsg(1130,"setDefaultSAFTemplateLogsInDatabase"));
        try{
            if(name !=null && !name.isEmpty()){
                NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.all.saf.mapping.template.false.in.db"),new Object[]{false,flag});
                NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.default.saf.mapping.template.in.db"),new Object[]{flag,name});
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,"setDefaultSAFTemplateLogsInDatabase"));
    }
    
    /**
     * Each row's first column holds JSON text that is parsed into a Map, giving one Map per row,
     * or null if anything fails.
     */
    private Object getAllAttributes(){
	List<Map> attributes=null;
	objLogger.debug(CGHUtil.getDebugMsg(1130,"getAllAttributes"));
	try{
	    attributes=NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.saf.mappings.template.attributes.from.db"), new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException
			{
			    return JSONUtil.convertJSONToObject(rs.getString(1), Map.class);
				
			}
		    });    
	}catch(Exception e){
	    objLogger.error(1000, e);
	}
	objLogger.debug(CGHUtil.getDebugMsg(1130,"getAllAttributes"));
	return attributes;
    }
    
    /**
     * Runs a query with no parameters that must yield exactly one value; zero or several rows
     * throw and are caught, so the method then returns null instead of the parsed Map.
     */
    private Object getAttributesofdefaultTemplate(){
	String attributes=null;
	objLogger.debug(CGHUtil.getDebugMsg(1130,"getAttributesofdefaultTemplate"));
	try{        
	    attributes=NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
	    DatabaseQueryReader.getQueryForKey("cyto.get.default.attributeColumnMapping"), String.class);        
	}catch(Exception e){
	    objLogger.error(1000, e);
	}
	objLogger.debug(CGHUtil.getDebugMsg(1130,"getAttributesofdefaultTemplate"));
	if(attributes!=null){
	    return JSONUtil.convertJSONToObject(attributes, Map.class);
	}
	return attributes;
    }
    
    /**
     * The seven bind values are array id, the "Global Display Name" extra value, polarity as int,
     * red sample, green sample, current person id and the extra-column JSON. parseInt runs before
     * the try, so a non-numeric polarity throws NumberFormatException before any write; for
     * example "-1" binds as -1.
     */
    private void saveSafData(Object row){
	objLogger.debug(CGHUtil.getDebugMsg(1130,"saveSafData"));
	SAFRowData safRow = (SAFRowData) row;
	                
	objLogger.debug("saveSafData: Setting the Red Sample as:" + safRow.getRedSample() + " Green Sample As :" + safRow.getGreenSample() );
	
	String jsondata=createSafData((SAFRowData)row);
	Object[] param=new Object[]{safRow.getArrayID(),safRow.getOtherValues("Global Display Name"), Integer.parseInt(safRow.getPolarity()), safRow.getRedSample(), safRow.getGreenSample(), CGHDBUtil.getPersonIdForCurrentUser(),jsondata};
	try{
	    NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.save.saf.data"),param);
        }catch(Exception ex){
            objLogger.error("Error while saving saf data");
            ex.printStackTrace();
            throw new IllegalStateException("Error while saving saf data", ex);
        }
        // The "created" log row is written only when the save above succeeded, because a failure
        // is rethrown.
        saveSafLogsData(safRow,true);
        objLogger.debug(CGHUtil.getDebugMsg(1131,"saveSafData"));
    }
    
    /**
     * The flag picks the text "Saf Object Created" or "Saf Object Deleted", written into both text
     * columns with the current time. This class only calls it with true, and a failed log insert
     * is logged but leaves the saved row in place.
     */
    private void saveSafLogsData(SAFRowData obj,boolean flag){
        objLogger.debug(CGHUtil.getDebugMsg(1130,"saveSafLogsData"));
        Object[] param=null;
        if(flag){
            param=new Object[]{new Timestamp(System.currentTimeMillis()),obj.getArrayID(),CGHDBUtil.getPersonIdForCurrentUser(),"Saf Object Created","Saf Object Created"};
        }else{
            param=new Object[]{new Timestamp(System.currentTimeMillis()),obj.getArrayID(),CGHDBUtil.getPersonIdForCurrentUser(),"Saf Object Deleted","Saf Object Deleted"};
        }
        try{
           NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.save.saf.logs.data"),param);
        }catch(Exception ex){
            objLogger.error("Error while saving saf log data");
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,"saveSafLogsData"));
    }
        
    /**
     * queryForList gives one column-label map per row, which createSafRowObject turns into
     * SAFRowData; any error gives null rather than an empty list.
     */
    private Object getAllSafData(){
        objLogger.debug(CGHUtil.getDebugMsg(1130,"getAllSafData"));
        try{
            List<Map<String,Object>> list= NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("cyto.get.all.saf.data"));
            return createSafRowObject(list);
        }catch(Exception ex){
            ex.printStackTrace();
            objLogger.error("Error while getting saf data - getAllSafData()");
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,"getAllSafData"));
        return null;
    }
    
    /**
     * Expects the columns parameters, arrayid, polarity, greensample and redsample. The parameters
     * JSON written by createSafData is restored entry by entry, and a failure on one entry is
     * logged and skipped. A failure elsewhere, such as a null parameters value, ends the loop and
     * returns the rows built so far.
     */
    private Object createSafRowObject(List<Map<String,Object>> list){
        objLogger.debug(CGHUtil.getDebugMsg(1130,"createSafRowObject"));
        List<SAFRowData> objSafList=new ArrayList<SAFRowData>();
        try{
            SAFRowData objSafRowData=null;
            Map<String,Object> dbRow=null;
            Map<String,String> params=null;
            for(int i=0;i<list.size();i++){
                objSafRowData=new SAFRowData();
                dbRow=list.get(i);
                params=(Map<String,String>) JSONUtil.convertJSONToObject(dbRow.get("parameters").toString(), Map.class);
                objSafRowData.setArrayID((String)dbRow.get("arrayid"));
                // Polarity is stored as an int and turned back into text here, matching the
                // parseInt done on save; -1 becomes "-1".
                objSafRowData.setPolarity(dbRow.get("polarity").toString());
                objSafRowData.setGreenSample((String)dbRow.get("greensample"));
                objSafRowData.setRedSample((String)dbRow.get("redsample"));            
                if(params !=null && params.size()>0){
                    Iterator<Map.Entry<String, String>> iterator=params.entrySet().iterator();
                    while(iterator.hasNext()){
                        Map.Entry<String,String> entry=iterator.next();
                        try{
                            objSafRowData.setOtherColumns(entry.getKey(), entry.getValue());
                        }catch(Exception ex){
                            objLogger.debug("Exception Occured for Array Id :" + objSafRowData.getArrayID());
                            ex.printStackTrace();
                        }
                    }
                }
                objSafList.add(objSafRowData);            
            }
        }catch(Exception ex){
            objLogger.debug(ex.getMessage());
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,"createSafRowObject"));
        return objSafList;
    }
    
    /**
     * Reads every saved row and deletes each one whose array id is not in the argument, so an
     * empty list deletes them all. Each id goes through delete, whose prefix check picks the
     * query. A null argument throws on contains once a row exists, and that error is logged.
     */
    @SuppressWarnings("rawtypes")
    public void deleteOnesNotInThisList(ArrayList<String> objArrayList){
        objLogger.debug(CGHUtil.getDebugMsg(1130,"deleteOnesNotInThisList"));
        try{
            List list=(List)getAllSafData();
            if(list != null && !list.isEmpty()){
                for(int i=0;i<list.size();i++){
                    String arrayId=((SAFRowData)list.get(i)).getArrayID();
                    if(!objArrayList.contains(arrayId)){
                        delete(arrayId);
                    }
                }
            }
        }catch(Exception ex){
            objLogger.error(ex);
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,"deleteOnesNotInThisList"));
    }
    
    /**
     * Deletes the ids in order; the first failure stops the loop and is logged, and deletes
     * already done stay in place.
     */
    public void deleteList(ArrayList<String> list){
        objLogger.debug(CGHUtil.getDebugMsg(1130,"deleteList"));
        try{
            Iterator<String> itrlist=list.iterator();            
            while(itrlist.hasNext()){
                delete(itrlist.next());
            } 
        }catch(Exception ex){
            objLogger.error("Error while deleting saf data - deleteList");
            ex.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,"deleteList"));
    }
    
    /**
     * LinkedHashMap keeps the column order, so columns A and B with values "1" and "2" serialize
     * with A before B. A null names array or no columns gives "{}", which createSafRowObject reads
     * back as an empty map.
     */
    private String createSafData(SAFRowData obj){
        Map<String,String> otherValues=new LinkedHashMap<String, String>();
        String[] otherColumnNames=obj.getOtherColumns();
        if(otherColumnNames != null){            
            for(int i=0;i<otherColumnNames.length;i++){
                otherValues.put(otherColumnNames[i], obj.getOtherValues(otherColumnNames[i]));
            }
        }
        if(otherValues.size() > 0){
            return JSONUtil.convertObjectToJSON(otherValues);
        }
        return "{}";
    }        
    
}
