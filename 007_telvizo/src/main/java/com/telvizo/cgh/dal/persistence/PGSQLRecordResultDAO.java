/*
 * Reads and writes the stored results of CGH/SNP records in PostgreSQL through Spring JDBC, with
 * almost every query text loaded by key from DatabaseQueryReader. getValue and setValue each
 * dispatch on a name string to one branch, and the branch binds parameters, runs a query and maps
 * rows into MSTInterval, Record, IntervalInfo, note maps or JSON-decoded objects. Records in state
 * 2 (checked out) are read from the temp interval tables, all others from the main ones. After a
 * write, setValue mirrors any non-null argument into RDBMSDiskCache. The five-argument getValue
 * reads that cache before querying. The two label-to-code maps built in the constructor translate
 * interval state and type labels when intervals are saved.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.NoteInformation;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RecordNotes;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.entity.RecordSpikeInDetails;
import com.telvizo.cgh.dal.entity.TriageLog;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTIntervalInfo;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableRenderer.MSTIntervalClassification;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.report.gen.data.IntervalInfo;
import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Data Access object class for cgh results data.
 */
public class PGSQLRecordResultDAO implements CghDAO
{
    private final Logger objLogger = Logger.getLogger (PGSQLRecordResultDAO.class.getName ());
    /**
     * Maps the interval state labels held in MSTIntervalInfo.state to the integer codes written by
     * saveIntervalsInDB. The constructor fills it and nothing changes it afterwards.
     */
    private final Map<String, Integer> aberrationState = new HashMap<String, Integer> ();
    /**
     * Maps aberration type labels to stored aber_type codes. LOH is 0, which is why the
     * aberrationResult_Chr_Non_LOH read filters with aber_type!=0.
     */
    private final Map<String, Integer> aberrationType;
    
    /**
     * Turns one joined interval row into an MSTInterval. The single-record and multi-record
     * interval loads both use it.
     */
    private class PGSQLRecordResultTableDataRowMapper implements RowMapper
    {
        @Override
        public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException
        {
            // The numeric aber_type is turned into a label by MSTUtil. An LOH label marks the
            // interval as SNP, and every other label marks it as CGH.
            int aberType = resultSet.getInt ("aber_type");
            String intervalType = MSTUtil.getIntervalType(aberType);
         
            String type = "CGH";
            if ( intervalType.equalsIgnoreCase("LOH") )
            {
                type = "SNP";
            }
            
            // The state is read by column position, not by name, so this mapper depends on the
            // column order of whatever query feeds it. The text is parsed with Integer.parseInt,
            // so a null or non-numeric value throws NumberFormatException.
            int state = Integer.parseInt(resultSet.getString((16)));
            String intervalState = MSTUtil.getIntervalState(state);
            
            int start = resultSet.getInt("start");
            int stop = resultSet.getInt("stop");
            // The record has to be loaded in the WorkSpace already, because its genome build is
            // needed to turn chrname into a chromosome number.
            Record record = WorkSpace.getInstance().getRecords().getRecordById(resultSet.getString("recordid"));
            // "chr" is prefixed to the stored name before the lookup, and one is subtracted from
            // the result. For example, chrname "1" is looked up as "chr1", and a return of 1 is
            // stored as index 0.
            int chr = CGHUtil.getChrAsInt(record.getGenomeBuild(), "chr" + resultSet.getString("chrname")) - 1;
            // The p-value is passed twice, as a double and as a BigDecimal made from that double.
            // The length is inclusive: start 100 and stop 199 give 100.
            MSTInterval interval = new MSTInterval(resultSet.getString("recordid"), resultSet.getString("intervalid"), 
            		chr, 
                    start, stop, resultSet.getFloat("mean_logratio"), resultSet.getDouble ("pval"), BigDecimal.valueOf(resultSet.getDouble ("pval")),
                    resultSet.getInt ("non_nan_probes"), type, intervalState, 
                    intervalType, resultSet.getInt ("probe_count"), 
                    resultSet.getString("classifications"), null, stop-start+1, resultSet.getBoolean("suppressed"), resultSet.getDouble("copynumber"), 
                    resultSet.getInt ("min_start"), resultSet.getInt ("max_stop"),  
                    resultSet.getString("interval_note"), resultSet.getString("cytoband"), resultSet.getString("iscn_string"),
                    resultSet.getString("iscn_cn"));
            
            // These three fields are read apart from the constructor call. The queries in
            // getAllIntervals select begin_index and end_index from the additional results table.
            // If a query lacks these columns, the exception is logged and the interval is still
            // returned with the fields left unset.
            try
            {
                interval.begIndex=resultSet.getInt ("begin_index");
                interval.endIndex=resultSet.getInt ("end_index");
                interval.chrName = resultSet.getString("chrname");
            }
            catch(Exception ex)
            {
                objLogger.error(new CGHException(ex));
                
            }
            return interval;
        }

    }
    
    /**
     * Used only by the MSV_INTERVAL read. It builds the interval exactly as the parent mapper
     * does, then replaces start and stop with original_start and original_stop. The length already
     * passed to the constructor still comes from the non-original columns.
     */
    private class PGSQLRecordResultTableDataRowMapperForOldMSV extends PGSQLRecordResultTableDataRowMapper
    {
        @Override
        public MSTInterval mapRow(ResultSet resultSet, int rowNum) throws SQLException
        {
            MSTInterval interval = (MSTInterval)super.mapRow (resultSet, rowNum);
            interval.start = resultSet.getInt("original_start");
            interval.stop = resultSet.getInt("original_stop");
            
            return interval;
        }
    }
    
    /**
     * Maps one row of the records table to an AberrationRecord, parsing the properties column from
     * JSON into a Map. The WORKFLOW_JOBS extractor repeats this mapping inline so it can group
     * records by job.
     */
    private class RecordRowMapper implements RowMapper
    {
        @Override
        public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException
        {
            Record record = new AberrationRecord();
        	record.setRecordId(resultSet.getString("recordid"));
        	record.setArrayID(resultSet.getString("arrayid"));
        	record.setDesignId(resultSet.getString("designid"));
        	record.setWorkflowJobId(resultSet.getString("workflowid"));
        	record.setAnalysisMethodId(resultSet.getString("analysisid"));
        	record.setUserId(resultSet.getString("userid"));
        	record.setState(resultSet.getInt("state"));
        	record.setProperties(JSONUtil.convertJSONToObject(resultSet.getString("properties"),Map.class));
                     
            return record;
        }

    }
    
    /**
     * Maps a note row. The whole note JSON becomes the properties map, and the id and the isStd
     * flag come from their own columns.
     */
    private class RecordNotesRowMapper implements RowMapper
    {
        @Override
        public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException
        {
            RecordNotes recordNotes = new RecordNotes();
            recordNotes.setNoteId(resultSet.getString("noteid"));
            recordNotes.setRecordId(resultSet.getString("recordid"));
            recordNotes.setStd(resultSet.getBoolean("isStd"));
            recordNotes.setProperties(JSONUtil.convertJSONToObject(resultSet.getString("note"),Map.class));
            
            return recordNotes;
        }

    }
    
    /**
     * Builds the report-side IntervalInfo for INTERVALS_FOR_REPORT. The chromosome index is
     * derived the same way as in the interval mapper, so the record must be loaded in the
     * WorkSpace. begin_index and end_index are read without a try, so the report queries must
     * supply them.
     */
    private class CytoReportIntervalRowMapper implements RowMapper
    {
        @Override
        public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException
        {
        	
        	int chrIndex = -1;
            Record record = WorkSpace.getInstance().getRecords().getRecordById(resultSet.getString("recordid"));
            chrIndex = CGHUtil.getChrAsInt(record.getGenomeBuild(), "chr" + resultSet.getString("chrname")) - 1;
            
            return new IntervalInfo(
                                    chrIndex,
                                    resultSet.getInt("start"),
                                    resultSet.getInt("stop"),
                                    resultSet.getInt("aber_type"),
                                    resultSet.getInt("aber_state"), 
                                    resultSet.getFloat("mean_logratio"),
                                    resultSet.getBoolean("suppressed"),
                                    resultSet.getInt("original_start"),
                                    resultSet.getInt("original_stop"), 
                                    resultSet.getInt("aber_depth"),
                                    resultSet.getString("parent"),
                                    resultSet.getInt("non_nan_probes"),
                                    resultSet.getInt("min_start"),
                                    resultSet.getInt("max_stop"),
                                    resultSet.getString("classifications"),
                                    resultSet.getDouble("pval"),
                                    resultSet.getInt ("begin_index"),
                                    resultSet.getInt ("end_index"),
                                    resultSet.getString("intervalid"),
                                    resultSet.getString("interval_note")
                                    );
        }
    }
    /**
     * Constructor
     */
    public PGSQLRecordResultDAO()
    {
        // The codes 1 to 4 are the values stored for these states. saveIntervalsInDB unboxes the
        // lookup, so any other state label throws NullPointerException there.
        aberrationState.put ("Algorithm Generated", 1);
        aberrationState.put ("Added", 2);
        aberrationState.put ("Edited", 3);
        aberrationState.put ("Added_Edited", 4);

        aberrationType = new HashMap<String, Integer> ();
        
        // LOHs are represented by AberrationType = 0
        aberrationType.put ("Amplification", 1);
        aberrationType.put ("Deletion", 2);
        aberrationType.put ("Gain", 3);
        aberrationType.put ("Loss", 4);
        aberrationType.put ("LOH", 0);
        
    }

    /**
     * Picks a branch by comparing name against fixed keys, some case-sensitively (equals) and some
     * with equalsIgnoreCase. Only the first matching branch runs. A name that matches nothing, or
     * whose argument fails a branch's type check, yields null. Several branches catch their own
     * exceptions and return a fallback value instead of throwing.
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public Object getValue (String id, String name, Object arg) throws CGHException
    {
        Object returnObject = null;

        if (name.equals ("ABERRATIONS_FOR_SINGLE_RECORD"))
        {
            // A null arg means false, which selects the normal interval query. true selects the
            // checkout query in getAllIntervalsForRecord.
            Boolean checked = false;
            if(arg != null)
            {
            	checked = (Boolean) arg;
            }
            
            return getAllIntervalsForRecord(id, checked);
        }
        else if (name.equals ("ABERRATIONS_FOR_MULTIMPLE_RECORDS"))
        {
            // arg maps record id to record state. Ids with state 2 are read from the temp tables,
            // and the rest from the main tables.
            return getAllIntervals((Map<String, Integer>) arg);
        }
        else if ("RECORD_IDS".equalsIgnoreCase(name))
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.all.records.id");
            returnObject = NewDatabaseConnectionManager.queryForList(query, null, String.class, null);
        }
        else if ("ALL_RECORD_NOTES".equalsIgnoreCase(name))
        {
            // Loads the standard notes and maps each row with RecordNotesRowMapper.
            String query = DatabaseQueryReader.getQueryForKey("cyto.get.all.standard.notes");
            
            List<RecordNotes> returnList = NewDatabaseConnectionManager.getJDBCTemplate().query(query,new RecordNotesRowMapper());
            if(null != returnList)
            {
            	return returnList;
            }
            
            return null;
        }
        else if ("All Reports".equalsIgnoreCase(name))
        {
        	
            String query = DatabaseQueryReader.getQueryForKey("dna.get.all.signoff.records.id");
            // The signed-off query takes a single Boolean parameter, which is always true here.
            returnObject = NewDatabaseConnectionManager.queryForList(query, new Boolean[] {true},String.class,null);
            
        }
        else if (name.equalsIgnoreCase ("GET_PROPERTY_FOR_RECORD"))
        {
            // Synchronizes on this DAO, so concurrent property lookups through one instance run
            // one at a time.
            synchronized (this)
            {
                String query = 
                    DatabaseQueryReader.getQueryForKey("dna.get.record.property.part1") + "?::text[] " +
                    DatabaseQueryReader.getQueryForKey("dna.get.record.property.part2");
                // arg is one JSON key. jsonKeyPath turns it into a text-array path bound to the
                // ?::text[] placeholder between the two query halves, and the record id is bound
                // after it.
                returnObject = NewDatabaseConnectionManager.queryForObject(query, new String[] {JSONUtil.jsonKeyPath(new Object[] {(String)arg}), id}, String.class, "");
            }
        }
        else if ("RECORD_BY_ID".equalsIgnoreCase(name))
        {
            try
            {
                String query = DatabaseQueryReader.getQueryForKey("dna.get.record.with.properties");
                // Spring's queryForObject throws EmptyResultDataAccessException when no row
                // matches. The catch below logs at debug level and the method returns null.
                returnObject = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new String[] {id}, new RecordRowMapper());
            }
            catch (EmptyResultDataAccessException e)
            {
                objLogger.debug ("column " + name + " data was not found.");
            }
        }
        else if ("array".equalsIgnoreCase (name))
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.microarrayid.of.record");
            returnObject = NewDatabaseConnectionManager.queryForObject(query, new String[] {id}, String.class, "");
        }
        else if ("Design".equalsIgnoreCase (name))
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.designid.of.record");
            returnObject = NewDatabaseConnectionManager.queryForObject(query, new String[] {id}, String.class, "");
        }
        else if ("Analysis Method".equalsIgnoreCase (name))
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.analysismethod.id.of.record");
            returnObject = NewDatabaseConnectionManager.queryForObject(query, new String[] {id}, String.class, "");
        }
        else if ("WORKFLOW_JOB_ID".equalsIgnoreCase (name))
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.jobid.of.record");
            returnObject = NewDatabaseConnectionManager.queryForObject(query, new String[] {id}, String.class, "");
        }
        else if ("person".equalsIgnoreCase (name))
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.userid.of.record");
            returnObject = NewDatabaseConnectionManager.queryForObject(query, new String[] {id}, String.class, "");
        }
        else if ("properties".equalsIgnoreCase (name))
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.record.properties");
            // The properties column holds JSON text, which is parsed into a Map.
            String data = NewDatabaseConnectionManager.queryForObject(query, new String[] {id}, String.class, "");
            
            returnObject = (Map<String, Object>) JSONUtil.convertJSONToObject(data, Map.class);
        }
        else if ("CGH".equalsIgnoreCase (name))
        {
            if (arg instanceof Object[])
            {
                // arg is {column name, key path array or null, target class}, interpreted as
                // described in getCGHRecordData.
                returnObject = getCGHRecordData(id, (Object[])arg);
            }
        }
        else if ("SNP".equalsIgnoreCase (name))
        {
            if (arg instanceof Object[])
            {
                returnObject = getSNPRecordData(id, (Object[])arg);
            }
        }
        else if("NORMALIZATION_FOR_RECORDS".equalsIgnoreCase(name))
        {
        	if(arg instanceof List<?>)
        	{
        		// Returns a map from record id to RecordNormalization, or null when the list
        		// itself is null.
        		returnObject = getNormalizationDataforRecords((List<String>)arg);
        	}
        }
        else if ("WORKFLOW_JOB".equalsIgnoreCase (name) && arg != null && arg instanceof String)
        {
            try
            {
                String query = DatabaseQueryReader.getQueryForKey("dna.get.record.by.job.id");
                // Returns every record created by the given job. On any failure an empty list is
                // returned instead of propagating the error.
                returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query(query, new String[] {(String)arg}, new RecordRowMapper());
            }
            catch (Exception ex)
            {
                returnObject = new ArrayList<Record> ();
                objLogger.debug(new CGHException(1000, ex));
                
            }
        }
        else if ("WORKFLOW_JOBS".equalsIgnoreCase (name) && arg != null && arg instanceof List<?>)
        {
            try
            {
            	final List<String> workflowIds = (List<String>) arg;
            	// The ids are formatted by MSTUtil and written straight into the IN clause, which
            	// the appended ")" closes.
            	String recordIds = MSTUtil.getRecordIdListInStringFormat(workflowIds);
            	
                String query = DatabaseQueryReader.getQueryForKey("dna.get.record.by.job.ids") + recordIds + ")";
                Map<String, List<Record>> records = (Map<String, List<Record>>) NewDatabaseConnectionManager.getJDBCTemplate().query(query, new ResultSetExtractor() 
                													{
						                                            	@Override
						                                                public Object extractData(final ResultSet resultSet) throws SQLException, DataAccessException
						                                            	{
						                                                    	String  workflowId = null;
						                                                    	// Groups the rows by workflowid. A job with three
						                                                    	// records yields one key whose list holds three
						                                                    	// records, in result-set order.
						                                                    	Map<String, List<Record>> _records = new HashMap<String, List<Record>>();
			                                                                
						                                                        while (resultSet.next())
						                                        	    	    {
						                                                            workflowId = resultSet.getString("workflowid");
						                                                            Record aberrationRecord = new AberrationRecord();
						                                                            aberrationRecord.setRecordId(resultSet.getString("recordid"));
						                                                            aberrationRecord.setArrayID(resultSet.getString("arrayid"));
						                                                            aberrationRecord.setDesignId(resultSet.getString("designid"));
						                                                            aberrationRecord.setWorkflowJobId(workflowId);
						                                                            aberrationRecord.setAnalysisMethodId(resultSet.getString("analysisid"));
						                                                            aberrationRecord.setUserId(resultSet.getString("userid"));
						                                                            aberrationRecord.setState(resultSet.getInt("state"));
						                                                            aberrationRecord.setProperties(JSONUtil.convertJSONToObject(resultSet.getString("properties"),Map.class));
								                                            
						                                                            List<Record> jobRecords = _records.get(workflowId);
						                                                            if(jobRecords == null)
						                                                            {
						                                                            	jobRecords = new ArrayList<Record>();
						                                                            }
						                                                            
						                                                            jobRecords.add(aberrationRecord);
						                                                            _records.put(workflowId, jobRecords);
						                                        	    	    }
						                                                        
						                                                        return _records;
						                                            	}
            						});
                
                try
                {
                	// Reorders the groups to follow the input: each entry sorts by the position of
                	// its first record's workflow id in workflowIds. For example, input [J2, J1]
                	// puts J2 first. An id missing from the list gets index -1 and sorts first.
                	// The LinkedHashMap keeps this order, and the cast to HashMap holds because
                	// LinkedHashMap extends HashMap.
                	List<Entry<String, List<Record>>> list = new LinkedList<Entry<String, List<Record>>>(records.entrySet());
                	Collections.sort( list, Comparator.comparing(imageinterval -> workflowIds.indexOf(imageinterval.getValue().get(0).getWorkflowJobId())));
                	returnObject = new LinkedHashMap<String, List<Record>>();
                	for (Entry<String, List<Record>> imageinterval : list) 
                	{
                		((HashMap<String, List<Record>>)returnObject).put(imageinterval.getKey(), imageinterval.getValue());
    	            }
                }
                catch(Exception ex)
                {
                	// If sorting fails, the grouped map is returned in HashMap order instead.
                	returnObject = records;
                }
                
            }
            catch (Exception ex)
            {
            	// Any failure in the query or the grouping yields an empty map after the stack
            	// trace and an error are logged.
            	returnObject = new HashMap<String, Record> ();
                ex.printStackTrace();
                objLogger.error(new CGHException(1000, ex));
                
            }
        }
        else if (name.equalsIgnoreCase ("GET_PROPERTY_FOR_RECORD") && arg instanceof String)
        {
            
                String query = 
                    DatabaseQueryReader.getQueryForKey("dna.get.record.property.part1") + "?::text[] " +
                    DatabaseQueryReader.getQueryForKey("dna.get.record.property.part2");
                returnObject = NewDatabaseConnectionManager.queryForObject(query, new String[] {arg.toString(), id}, String.class, "");
            
        }
        else if (name.equalsIgnoreCase("RECORD_DATA_FOR_SAMPLE_REVIEW"))
        {
            try 
            {
                String query = DatabaseQueryReader.getQueryForKey("dna.get.record.data.sample.review");
                // Each row becomes a four-element list in column order: string, string, int,
                // string.
                returnObject = (List<List<Object>>) NewDatabaseConnectionManager.getJDBCTemplate().query(query,
                												    new ResultSetExtractor() 
                													{
                														@Override
						                                                public Object extractData(final ResultSet resultSet) throws SQLException, DataAccessException
						                                            	{
						                                                    	List<List<Object>> records = new ArrayList<List<Object>>();
							                                            		while (resultSet.next())
							                                            		{
								                                                    List<Object> column = new ArrayList<Object>();	
								                                                    column.add(resultSet.getString(1));
								                                                    column.add(resultSet.getString(2));
								                                                    column.add(resultSet.getInt(3));
								                                                    column.add(resultSet.getString(4));
								                                                    records.add(column);																	 
							                                            		}														 
							                                            		return records;

						                                            	}
            														});
            }
            catch (org.springframework.dao.DataAccessException dae)
    		{
                objLogger.error(new CGHException(dae));
                // If database access fails after the UI manager exists, CGHUtil closes the
                // application. Without a UI, null is returned.
                if(CGHUIManager.IS_CGHUIMANAGER_CREATED)
                {
            	    CGHUtil.closeAppllicationOnDBConnectionLost();
                }
            }
        }
        else if ("GENOME_BUILD_FOR_REC".equalsIgnoreCase (name))
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.genomebuild.of.record");
            returnObject = NewDatabaseConnectionManager.queryForObject(query, new String[] {id}, String.class, "");
        }
        else if ("SIGMED_OFF_RECORD_FOR_GB".equalsIgnoreCase (name) && arg instanceof String)
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.all.signoff.records.per.genomebuild");
            returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query(query, new String[] {(String)arg}, new RecordRowMapper());
        }
        else if ("RecordQCMetrics".equalsIgnoreCase (name)) 
   	 	{	
        	// With a list, the ids are joined by commas and bound as one parameter, and each row's
        	// JSON becomes one RecordQCMetrics. Otherwise the record id alone selects a single
        	// metrics JSON.
        	List<String> recordIds = (List<String>)arg;
        	if( arg instanceof List<?>)
        	{
			    returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query( DatabaseQueryReader.getQueryForKey("dna.get.cyto.qcmetric.by.record.id"), 
			    											new String[] {String.join(",", recordIds)},
			    											new ResultSetExtractor() 
            												{
                												@Override
                												public Object extractData(final ResultSet resultSet) throws SQLException, DataAccessException
                												{
                													List<Object> records = new ArrayList<Object>();
                													while (resultSet.next())
                													{
                														records.add(JSONUtil.convertJSONToObject(resultSet.getString(1), RecordQCMetrics.class));
                													}
                													return records;
                												}
            												}
            								);
        	}
        	else
        	{
        		String metricsJSON = NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qcmetrics.from.db"), new String[] {id}, String.class, "");
                if(metricsJSON != null)
                {
                	returnObject = JSONUtil.convertJSONToObject(metricsJSON, RecordQCMetrics.class);
                }
        	}
   	 	}
        else if ("status".equalsIgnoreCase(name))
        {
            // Only the argument "All" is handled. It yields a map from column 1 to column 2 over
            // all records, and any other argument leaves the result null.
            if(arg instanceof String && arg.equals("All"))
            {
                returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query( DatabaseQueryReader.getQueryForKey("dna.get.record.status.for.all.record"), 
                                                            new ResultSetExtractor() 
                                                            {
                                                                @Override
                                                                public Object extractData(final ResultSet resultSet) throws SQLException, DataAccessException
                                                                {
                                                                    Map<String, Object> records = new HashMap<String, Object>();
                                                                    while (resultSet.next())
                                                                    {
                                                                        records.put(resultSet.getString(1), resultSet.getString(2));
                                                                    }
                                                                    return records;
                                                                    
                                                                }
                                                            }
                                        );
            }
        }
        else if ("RECORD_FOR_MICROARRAY".equalsIgnoreCase (name))
        {
            // Uses the same query as RECORD_BY_ID but returns a list, so a missing record gives an
            // empty list instead of an exception.
            returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query( DatabaseQueryReader.getQueryForKey("dna.get.record.with.properties"), new String[] {id}, new RecordRowMapper());
        }
        else if ("GET_RECORD_BY_GENOME_AND_STATUS".equalsIgnoreCase(name) )
        {
        	if(arg instanceof Object[]) 
        	{
                String query = DatabaseQueryReader.getQueryForKey("dna.get.record.count.by.status.genomebuild");
                // The arg array is bound directly as the query parameters, and the count comes
                // back as an Integer.
                returnObject = NewDatabaseConnectionManager.queryForObject(query, (Object[])arg, Integer.class, new Integer(0));
        	}
        }
        else if ("GENOTYPE_ASCN_FOR_PROBE".equalsIgnoreCase(name)) 
        {
        	if(arg instanceof List<?>)
        	{	
        		List<String> location =  (List<String>)arg;
        		final List<String> res = new ArrayList<String>();
       	        // The first two elements form a text-array path literal, so ["a","b"] gives
       	        // "{a,b}". It is bound twice, once for the genotype column and once for ascncn,
       	        // and the record id is bound last.
       	        final String keyPath = "{" + location.get(0) + "," + location.get(1) + "}";
       	        final String query = "select " + 
       	        					 "genotype#>>?::text[], " +
       	        					 "ascncn#>>?::text[]" +
       	        					 " from " +
       	        					 "cyto_record_snp_subresults" + 
       	        					 " where "+
       	        					 "recordid" + "=" + "?;";
       	        
       	        
       	        returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query( query,new Object [] {keyPath, keyPath, id},new ResultSetExtractor() 
       	                {
   								@Override
   								public Object extractData(final ResultSet resultSet) throws SQLException, DataAccessException
   								{
   									// Each row appends the genotype value and then the ascncn
   									// value to one flat list, so the list is twice as long as the
   									// row count.
   									while(resultSet.next())
   	                                {
   	                                	res.add(resultSet.getString(1));
   	                                	res.add(resultSet.getString(2));
   	                                }
   	                                return res;
   								}
       	                });
        	}
        }
        else if("Job Name".equalsIgnoreCase (name))
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.jobname.by.record.id");
            returnObject = NewDatabaseConnectionManager.queryForObject(query, new String[] {id}, String.class, null);
        }
        else if ("INTERVALS_FOR_REPORT".equalsIgnoreCase (name) && arg instanceof Object[])
        {
        	Object data[] = (Object[])arg;
        	String getQuery = "";
        	// data[0] is read as boolean text: "true" in any case selects the checked-out query,
        	// and anything else selects the normal report query. data[1] is bound as the second
        	// parameter after the record id.
        	if(!Boolean.parseBoolean(data[0].toString()))
        	{
        		getQuery = DatabaseQueryReader.getQueryForKey("dna.cyto.intervals.for.cyto.report");
        	}
        	else
        	{
        		getQuery = DatabaseQueryReader.getQueryForKey("dna.cyto.intervals.for.checked.out.record");
        	}
        	
        	returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query(getQuery, new Object[] {id, data[1].toString()}, new CytoReportIntervalRowMapper());
        }
        else if ("Z-score".equalsIgnoreCase(name))
        {
        	if(arg != null && arg instanceof String)
    		{
                String query = DatabaseQueryReader.getQueryForKey("dna.get.chr.wise.zscore.data");
                String zscoreStr = NewDatabaseConnectionManager.queryForObject(query, new String[]{id, arg.toString()}, String.class, "");
                
                // A null or blank result gives an empty float array rather than null, so callers
                // can always take its length.
                if(zscoreStr == null || zscoreStr.trim().isEmpty())
                {
                	returnObject = new float[0];
                }
                else
                {
                	returnObject = JSONUtil.convertJSONToObject(zscoreStr, float[].class);
                }
    		}
        }
        else if("CN_ASSIGNER".equalsIgnoreCase(name))
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.record.get.cn.assigner");
            byte[] cnAssignerBytes =  NewDatabaseConnectionManager.queryForObject(query, new String[] { id }, byte[].class, null);
            // The stored bytes are restored with CGHUtil.deserialize. When nothing is stored, the
            // result is null.
            returnObject = (cnAssignerBytes != null) ? CGHUtil.deserialize(cnAssignerBytes) : null;
        }
        else if ("ZSCORE_FILTER_FLAGS".equalsIgnoreCase(name))
        {
            String query = DatabaseQueryReader.getQueryForKey ("dna.get.all.zscore.flags");
            returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query (query, new String[] { id },
                            new ResultSetExtractor ()
                            {
                                @Override
                                public Object extractData (ResultSet resultSet) throws SQLException, DataAccessException
                                {
                                    List<boolean[]> flags = new ArrayList<boolean[]> ();
                                    while (resultSet.next ())
                                    {
                                        flags.add (JSONUtil.convertJSONToObject (resultSet.getString (1),
                                                        boolean[].class));
                                    }
                                    // Each row's JSON array becomes one row of the two-dimensional
                                    // boolean array, in result-set order.
                                    return flags.toArray (new boolean[flags.size ()][]);
                                }
                            });
        }
        else if ("ZSCORE_RESULT_AND_FLAGS".equalsIgnoreCase (name) && arg != null && arg instanceof String)
        {
            String query = DatabaseQueryReader.getQueryForKey ("dna.get.chr.wise.zscore.results.and.flags.data");
            
            Map<String, Object> dataMap = null;
            try
            {
                // queryForMap throws EmptyResultDataAccessException when no row matches. Catching
                // it leaves dataMap null, so both slots below stay null.
                dataMap = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap (query, new String[] { id, arg.toString () });
            }
            catch (EmptyResultDataAccessException erdae)
            {
                // Do not register an error. If there is no data in subresult table,
                // return data map as null.
            }
            // Always returns a two-element array: slot 0 holds the float results and slot 1 the
            // boolean flags. Both are filled only when the row map has exactly two columns.
            Object[] data = new Object[2];
            if (dataMap != null && dataMap.size() == 2)
            {
                data[0] = JSONUtil.convertJSONToObject (dataMap.get ("result")
                				.toString (), float[].class);
                data[1] = JSONUtil.convertJSONToObject (dataMap.get ("filter_flags")
                				.toString (), boolean[].class);
            }
            returnObject = data;
        }
        else if("Spike-In".equalsIgnoreCase(name))
        {
            if (arg instanceof Object[])
            {
                returnObject = getSpikeInDataForRecord(id, (Object[])arg);
            }
        }
        else if ("GET_RECORD_BY_MICROARRAY_ID".equalsIgnoreCase(name))
        {
            if ( arg instanceof String )
            {
            	String arrayId = (String)arg;
            	// Works in two steps: it collects the ids of the records on the microarray, then
            	// loads those records by binding the comma-joined ids as one parameter.
            	List<String> recIds = NewDatabaseConnectionManager.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.record.by.microarray.id"), 
            			new String[] {arrayId}, 
            			String.class,
            			null);
            	
                String query = DatabaseQueryReader.getQueryForKey("dna.get.record.with.properties.for.qc.metrics");
                returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query( query, new String[] {String.join(",", recIds)}, new RecordRowMapper());
            }
        }
       	else if ("Notes".equalsIgnoreCase(name))
       	{
       		String query = DatabaseQueryReader.getQueryForKey("cyto.get.notes.for.record");
        	List<Map<String, Object>> allNotes = new ArrayList<Map<String, Object>>();
            // The extractor fills allNotes, which is declared outside it, and that list becomes
            // the result.
            NewDatabaseConnectionManager.getJDBCTemplate().query( query, new Object [] { id }, new ResultSetExtractor() 
            				{
            					@Override
        						public Object extractData(final ResultSet resultSet) throws SQLException, DataAccessException
        						{
            						while(resultSet.next())
            						{
            							String note = resultSet.getString("note");
            							if(note != null)
            							{
            								// The parsed note map also gets the row's noteid under
            								// the key "id".
            								Map<String, Object> intervalNote = (Map<String, Object>) JSONUtil.convertJSONToObject(note, Map.class);
            								intervalNote.put("id", resultSet.getString("noteid"));
            								
            								// A note that refers to a standard note is completed
            								// with its title and text by a second query, run while
            								// the outer result set is still open. It is included
            								// only when that query returns a non-empty row, so a
            								// note whose standard entry is missing is left out.
            								Object stdNoteId = intervalNote.get("stdNoteId");
            								if(stdNoteId != null)
            								{
            									String stdNoteQuery = DatabaseQueryReader.getQueryForKey("cyto.get.std.note.title.text.from.id");
            									List<Vector<Object>> notesInformation = NewDatabaseConnectionManager.getJDBCTemplate().query( stdNoteQuery, new String [] { stdNoteId.toString() },
            															new RowMapper()
            															{
			    															@Override
				    														public Object mapRow(ResultSet resultSet,int rowCount) throws SQLException
				    														{
				    															Vector<Object> row = new Vector<Object>();
				    			                                                row.add(resultSet.getString(1));
				    			                                                row.add(resultSet.getString(2));
				    			                                                
				    			                                                return row;
				    			                                            }
				    													}
            								
            													);
            									
            									List<Object> row = null;
            									if(!notesInformation.isEmpty() )
            							    	{
            										row = notesInformation.get(0);	
            							    	}
	
            									if(row != null && !row.isEmpty())
            									{
            										intervalNote.put("title", row.get(0));
                									intervalNote.put("text", row.get(1));
                									allNotes.add(intervalNote);
            									}
            								}
            								else
            								{
            									allNotes.add(intervalNote);
            								}
            								
            							}
            						}
            						return allNotes;
        						}
            				}
            );
            
            returnObject = allNotes;
       	}
       	else if ("ALL_NOTES_TEXT".equalsIgnoreCase(name))
       	{
       		String query = DatabaseQueryReader.getQueryForKey("cyto.get.all.note.text.for.record");
        	List<Object> noteText = new ArrayList<Object>();
            NewDatabaseConnectionManager.getJDBCTemplate().query( query, new Object [] { id }, 
            			new ResultSetExtractor ()
            			{
    						@Override
    						public Object extractData(ResultSet resultSet) throws SQLException,DataAccessException
    						{
    							while(resultSet.next())
    							{
    								// Column 2 holds the standard note id. When it is set, the
    								// text comes from the standard notes and column 1 is ignored,
    								// and a null standard text adds nothing. Otherwise the note's
    								// own text in column 1 is used.
    								String stdNoteId = resultSet.getString(2);
            						if(stdNoteId != null)
            						{
            							String stdQuery = DatabaseQueryReader.getQueryForKey("cyto.get.std.note.text.from.id");
            							String stdText = NewDatabaseConnectionManager.queryForObject(stdQuery, new String[] {stdNoteId}, String.class, "");
            							if ( stdText != null )
            							{
            								noteText.add(stdText);
            							}
            						}
            						else
            						{
            							// It is a custom note
            							noteText.add(resultSet.getString(1));
            						}
    							}
    							
    							return noteText;
    						}
            			}
            );
            
            returnObject = noteText;
       	}
        else if ("aberrationResult_Chr".equals (name) || "aberrationResult_Chr_Non_LOH".equals (name))
        {
            // Both names share one query. The non-LOH variant rewrites the SQL text, and
            // String.replace changes every occurrence of "order", so the query may contain that
            // word only in its ORDER BY clause.
            String cytoIntervalsTable = DatabaseQueryReader.getQueryForKey ("dna.get.cyto.intervals.for.abr.result");
            if ("aberrationResult_Chr_Non_LOH".equals(name))
            {
                // Filter out the intervals with Annotation = LOH.
                cytoIntervalsTable = cytoIntervalsTable.replace("order", "and aber_type!=0 order");
            }
            
            // arg is turned into an Integer through toString, so it must be non-null and numeric.
            // Each row becomes float[3] {column 1, column 2, column 3}, with the two int columns
            // widened to float.
            returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query (cytoIntervalsTable, new Object[]
            {
                id, Integer.valueOf (arg.toString ())
            }, new ResultSetExtractor ()
            {
                @Override
                public Object extractData (ResultSet resultSet) throws SQLException, DataAccessException
                {
                    List<float[]> intervals = new ArrayList<float []> ();
                    while (resultSet.next ())
                    {
                        float[] interval = new float[] { resultSet.getInt (1),
                                        resultSet.getInt (2), resultSet.getFloat (3) };
                        intervals.add (interval);
                    }
                    return intervals;
                }
            });
        }
        else if("GET_DESIGN_ID_FROM_RECORD_ID".equals(name))
        {
        	
        	returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query( 
        													DatabaseQueryReader.getQueryForKey("cyto.get.design.id.from.rec.id"), 
        													new Object [] { id }, 
                                                            new ResultSetExtractor ()
                                                            {
                                                                @Override
                                                                public Object extractData (ResultSet resultSet) throws SQLException, DataAccessException
                                                                {
                                                                    // Only the first row is used. No row gives null.
                                                                    if (resultSet.next ())
                                                                    {
                                                                    	return resultSet.getString(1); 
                                                                    }
                                                                    
                                                                    return null;
                                                                }

                                                            }
                                                ); 
        }
        else if("GET_BARCODE_FROM_RECORD_ID".equals(name))
        {
        	returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query( 
        			DatabaseQueryReader.getQueryForKey("cyto.get.barcode.from.record.id"), 
												new Object [] { id }, 
                                                new ResultSetExtractor ()
                                                {
                                                    @Override
                                                    public Object extractData (ResultSet resultSet) throws SQLException, DataAccessException
                                                    {
                                                        if (resultSet.next ())
                                                        {
                                                        	// Removes every double quote from the stored value,
                                                        	// so "\"AB12\"" becomes AB12. No row gives null.
                                                        	return resultSet.getString(1).replaceAll("\"", ""); 
                                                        }
                                                        
                                                        return null;
                                                    }

                                                }
                                    ); 
        }
        else if ("_ASCN_AbsCN_INTERVAL".equalsIgnoreCase(name))
        {
            String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.snp.result.abs.cn.interval");
            byte[] zygosityBytes =  NewDatabaseConnectionManager.queryForObject(query, new String[] { id }, byte[].class, null);
            // Restores the stored bytes with CGHUtil.deserialize. When no bytes are stored, the
            // result is null.
            returnObject = (zygosityBytes!=null) ? CGHUtil.deserialize(zygosityBytes) : null;
        }
        else if("GET_LOGS_BY_RECORD_ID".equalsIgnoreCase(name))
        {
            returnObject = getRecordLogs(id);
        }

        else if("GET_NOTE_TEXT_BY_RECORD_AND_NOTE_ID".equalsIgnoreCase(name))
        {
        	returnObject = getRecordNoteTextById(id);
        }
        else if("GET_RECORD_NOTE_BY_RECORD_ID".equalsIgnoreCase(name))
        {    
        	returnObject = getRecordNoteByRecordId(id, arg);
        }
        else if("GET_INTERVAL_NOTE_BY_RECORD_ID_AND_INTERVAL_ID".equalsIgnoreCase(name))
        {
        	returnObject = getIntervalsNotesByRecordIdAndIntervalId(id, arg);
        }
        else if("GET_INTERVAL_NOTES_BY_RECORD_ID".equalsIgnoreCase(name))
        {
        	returnObject = getIntervalNotesByRecordId(id, arg);
        }
        else if("GET_RECORD_IDS_FOR_WF_JOB_IDS".equalsIgnoreCase(name))
        {
        	if ( arg instanceof List<?>)
        	{
        		// Only a non-empty list of job ids is handled. Otherwise the result stays null.
        		List<String> jobIds = (List<String>)arg;
        		if( null != jobIds && !jobIds.isEmpty())
        		{
        			// Builds a map from workflowid to recordid. If a job has several records, the
        			// last row read wins.
        			Map<String, String> jobVsRecordId = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query( DatabaseQueryReader.getQueryForKey("cyto.get.record.ids.per.jobs"),
        																										new String [] {String.join(",", jobIds)},
        																										new ResultSetExtractor()
        																										{
        																											@Override
        																											public Object extractData(ResultSet resultset)throws SQLException,DataAccessException
        																											{
        																												Map<String, String> jobVsRecord = new HashMap<String, String>();
        																												while(resultset.next())
        																												{
    																														jobVsRecord.put(resultset.getString("workflowid"), resultset.getString("recordid"));
        																												}
        																												return jobVsRecord;
        																											}
        																										}
        					 														);
        			// The returned list lines up with jobIds and holds null where a job has no
        			// record. For example, [J1, J2] with only J1 stored gives [R1, null].
        			returnObject = jobIds.stream().map(jobId-> jobVsRecordId.get(jobId)).collect( Collectors.toList() );
        		}
        	}
        }
        else if("GET_ALL_BATCH_QC_CHART_DATA".equalsIgnoreCase(name))
        {
        	if(arg instanceof List<?>)
        	{
        		String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.qc.metric.attribute.data");
        		List<String> recrodIds = (List<String>) arg;
        		Map<String, Object[]> uniformatyAttributeDataForAllRecords  = (Map<String, Object[]>) NewDatabaseConnectionManager.getJDBCTemplate().query(		
							            							query,
							                                        new String [] {String.join(",", recrodIds)},
							                                        new ResultSetExtractor()
							                                        {
							                                        	@Override
							                                        	public Object extractData(ResultSet resultSet) throws SQLException,DataAccessException
							                                        	{
							                                        		Object data[] = null;
							                                        		Map<String, Object[]> uniformatyAttributeDataForAllRecords = new HashMap<String, Object[]>();
	                                                                		                                                                				
							                                        		while(resultSet.next())
							                                        		{
							                                        			String analysisMethodName = resultSet.getString(3);
							                                        			// The format is the part of the analysis method name
							                                        			// before the first underscore, so "A_B" gives "A".
							                                        			// The version comes from column 2. Rows are keyed by
							                                        			// column 4, which the lookup below reads by record
							                                        			// id.
							                                        			String [] analysisMethodNameArray = analysisMethodName.split("_");
							                                        			String format = analysisMethodNameArray[0];
							                                        			String version = resultSet.getString(2);
							                                        			data = new Object[] {JSONUtil.convertJSONToObject(resultSet.getString(1),RecordQCMetrics.class), new String [] {format,version} };
							                                        			uniformatyAttributeDataForAllRecords.put(resultSet.getString(4), data);
							                                        		}
	                                                                
							                                        		return uniformatyAttributeDataForAllRecords;
							                                        	}
							                                        }
            				);
        		
        		List<RecordQCMetrics> recordQCData = new ArrayList<RecordQCMetrics>();
        		List<String []> versions = new ArrayList<String []>();
        		// Builds two parallel lists in the order of recordIds. A record with no row is
        		// logged and filled with an empty RecordQCMetrics and {"NA","NA"}, so both lists
        		// keep one entry per requested id.
        		recrodIds.stream().forEach( recordId -> {
										        					Object data[] = uniformatyAttributeDataForAllRecords.get(recordId);
										        					if(null == data)
										        					{
										        						objLogger.error("Record details were not found for record: " + recordId);
										        						data = new Object[]{new RecordQCMetrics(), new String[]{"NA","NA"}};
										        					}
										        					
										    						recordQCData.add((RecordQCMetrics)data[0]);
										    						versions.add((String[])data[1]);
										    			        } 
        		);
	        	returnObject = new Object[]{recordQCData,versions};
        	}
        }
        else if("CLASSIFICATIONS_FOR_RECORDS".equalsIgnoreCase(name))
        {
            List<String> recordIds = (List<String>) arg;

			// Writes one placeholder per id, so three ids give "?,?,?". These close the IN list of
			// the loaded query, and the ids are bound in the same order.
			StringBuilder sb = new StringBuilder();
			for (String string : recordIds)
			{
				if (sb.length() > 0)
				{
					sb.append(",");
				}
				sb.append("?");
			}

			String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.classifications.for.records") + sb.toString() + ")" 
							+ " and classifications <> ''" + ";";

            returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query(query, recordIds.toArray(),
                            new ResultSetExtractor()
                            {
                                public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException
                                {
                                    Map<String, List<MSTIntervalClassification>> toReturn = new HashMap<String, List<MSTIntervalClassification>>();
                                    
                                    while (resultSet.next())
                                    {
                                        String recordId = resultSet.getString(1);
                                        List<MSTIntervalClassification> clsList = toReturn.get(recordId);
                                        if (clsList == null)
                                        {
                                            clsList = new ArrayList<MSTIntervalClassification>();
                                            toReturn.put(recordId, clsList);
                                        }
                                        MSTIntervalClassification cls = new MSTIntervalClassification(resultSet.getString(1), resultSet.getString(2), resultSet.getString(3),
                                                        resultSet.getString(4));
                                        
                                        String genomeBuild = resultSet.getString(2);
                                        String chr = resultSet.getString(3);
                                        String classification = resultSet.getString(4);
                                        // A classification may hold several values joined by '#'.
                                        // "A#B" adds two entries, and a value without '#' adds
                                        // one.
                                        if(classification != null && !classification.isEmpty())
                                        {
	                                        if(classification.contains("#"))
	                                        {
	                                        	String []allClassification = classification.split("#");
	                                        	for (String indivClassification : allClassification)
	    										{
	                                        		clsList.add(new MSTIntervalClassification(genomeBuild, recordId, chr, indivClassification));
	    										}
	                                        }
	                                        else
	                                        {
	                                        	clsList.add(new MSTIntervalClassification(genomeBuild, recordId, chr, classification));
	                                        }
                                        }
                                    }

                                    return toReturn;
                                }

                            });
        }
        else if("IS_VIRTUAL_DIPLOID_RECORDS".equalsIgnoreCase(name))
        {
        	String recordIds = MSTUtil.getRecordIdListInStringFormat((List<String>) arg);
        	
			// The formatted id list goes straight into the query text, and the appended ");"
			// closes the IN list.
			String query = DatabaseQueryReader.getQueryForKey("cyto.is.virtual.diploid.records") + recordIds;

        	query+= ");";

            returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query(query,
                            new ResultSetExtractor()
                            {
                                public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException
                                {
                                	Map<String, Boolean> toReturn = new HashMap<String, Boolean>();
                                    
                                    while (resultSet.next())
                                    {
                                    	// Boolean.valueOf yields true only for "true" in any case.
                                    	// Any other text, including null, gives false.
                                    	toReturn.put(resultSet.getString(1),Boolean.valueOf(resultSet.getString(2)));
                                    }

                                    return toReturn;
                                }

                            });
        }
        else if("SNP_CallRate_Failed".equalsIgnoreCase(name))
        {
        	String recordIds = MSTUtil.getRecordIdListInStringFormat((List<String>) arg);
        	
			// Same id formatting and IN-list closing as the virtual diploid read.
			String query = DatabaseQueryReader.getQueryForKey("cyto.is.failed.snp.callrate.records_opt2") + recordIds;

        	query+= ");";

            returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query(query,
                            new ResultSetExtractor()
                            {
                                public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException
                                {
                                	Map<String, Boolean> toReturn = new HashMap<String, Boolean>();
                                    
                                    while (resultSet.next())
                                    {
                                    	String qcResultstatus = resultSet.getString(2);
                                    	toReturn.put(resultSet.getString(1), qcResultstatus.equalsIgnoreCase("NaN")); // Pass failed if qc result status is NaN 
                                    }

                                    return toReturn;
                                }

                            });
        }
        else if ("GDB_BY_RECORD_ID".equals(name)) 
        {
        	String query = DatabaseQueryReader.getQueryForKey("cyto.get.array.pos.from.record.id");
        	returnObject = NewDatabaseConnectionManager.queryForObject(query, new String[] {id}, String.class, "");
        }
        else if ("GET_MICROARRAY_COLUMNS_DATA".equals(name)) 
		{
			// arg is {record ids, attribute names}. Names in the common list are selected as
			// columns of the microarray table. Every other name is read from the properties JSON
			// under an alias with spaces and hyphens turned into underscores, so "Scan Date-A"
			// becomes "Scan_Date_A". The right join keeps records that have no microarray row.
			Object[] args = (Object[]) arg;
			
			List<String> recordIds = (List<String>) args[0];
			List<String> attributeList = (List<String>) args[1];
			List<String> alias = new ArrayList<String>();
			
			HashMap<String, String> aliasList = new HashMap<String, String>();
			List<String> commonColumbList = new ArrayList<String>();
			commonColumbList.add("Global Display Name");
			commonColumbList.add("arrayid");
			commonColumbList.add("gender");
			commonColumbList.add("gdn");
			commonColumbList.add("greensample");
			commonColumbList.add("redsample");
			commonColumbList.add("polarity");
			
			for (String value : attributeList)
	        {
				if(commonColumbList.contains(value))
				{
					alias.add("cm."+value);
				}
				else
				{
					StringBuilder querybuilder = new StringBuilder("cm.properties #>> ");
		            String str = value.replace(" ", "_");
		            if(str.contains("-"))
		            {
		            	str = str.replace("-", "_");
		            }
		            
		            aliasList.put(value, str);
		            querybuilder.append("'"+JSONUtil.jsonKeyPath(new Object[] {value})+"'").append(" as ").append(str);
		            
		            alias.add(querybuilder.toString());
				}
	        }
			
			String param = String.join(",", alias);
	          
			StringBuilder querybuilder = new StringBuilder("select cr.recordid, ");
			querybuilder.append(param);
			querybuilder.append(" from cyto_microarray cm right join cyto_records cr on cm.id = cr.arrayid")
			.append(" where cr.recordid in (SELECT unnest(string_to_array(?,',')))").append(";");
			
			
			
			Map<String, Object[]> dataObject =  (Map<String, Object[]>) NewDatabaseConnectionManager.getJDBCTemplate().query
			 (
						querybuilder.toString(),
						new String [] {String.join(",", recordIds)},
						new ResultSetExtractor()
        				{
							@Override
							public Object extractData(ResultSet resultSet) throws SQLException,DataAccessException
							{
								Map<String, Object[]> recordIdVsColumnData = new HashMap<String, Object[]>();	
								while(resultSet.next())
								{
									// Builds one value per requested attribute, in request order.
									// Common attributes are read by their own name, and the others
									// by the alias stored in aliasList.
									Object barcodeAndRecData[] = new Object[attributeList.size()] ;	
									for(int i=0; i< attributeList.size(); i++)
									{
										if(commonColumbList.contains(attributeList.get(i)))
										{
											barcodeAndRecData[i] = resultSet.getObject(attributeList.get(i));
										}
										else
										{
											barcodeAndRecData[i] = resultSet.getObject(aliasList.get(attributeList.get(i)));
										}
									}
									recordIdVsColumnData.put(resultSet.getString(1), barcodeAndRecData);	
								}
								
								return recordIdVsColumnData;
							}
        				}
			);
		
			
			// The output list lines up with recordIds, and a record missing from the result maps
			// to null.
			returnObject = (dataObject != null) ? recordIds.stream().map( recordId -> dataObject.get(recordId) ).collect( Collectors.toList() ) : new ArrayList<Object>();
				
		}
        else if ("GET_REOCRD_SUB_RESULT_COLUMNS_DATA".equals(name)) 
 		{
 			// arg is {record ids, attribute names}. Attributes listed by
 			// getAllRecordAttributeNames are read from the notes JSON. The four spike-in labels
 			// map to fixed columns or JSON paths. Each mapping goes into keysAndSynonymMap so the
 			// extractor can read the value back under its alias.
 			Object[] args = (Object[]) arg;
 			
 			List<String> recordIds = (List<String>) args[0];
 			List<String> attributeList = (List<String>) args[1];
 			List<String> alias = new ArrayList<String>();
 			List<String> sub_result_not_JSON_keys_attributes = new ArrayList<String>();
 			Map<String, String> keysAndSynonymMap = new HashMap<String, String>();
 			
 			List<String> allRecordColumns = CGHUtil.getAllRecordAttributeNames();
			StringBuilder querybuilder = new StringBuilder("select ");
			querybuilder.append("recordid, ");
 			for (String value : attributeList)
 	        {
 				if(allRecordColumns.contains(value))
 				{
 					sub_result_not_JSON_keys_attributes.add(value);
 				}
 				else
 				{
 					if ( value.equalsIgnoreCase("Expected Spike-In") )
 					{
 						alias.add("expected_spikein");
 						keysAndSynonymMap.put("Expected Spike-In", "expected_spikein");
 				
 					}
 					if ( value.equalsIgnoreCase("Observed Spike-In") )
 					{
 						alias.add("observed_spikein");
 						keysAndSynonymMap.put("Observed Spike-In", "observed_spikein");
 				
 					}
 					// "Spike-In Result" reads key "Result" of additional_info as Spike_In_Result.
 					// "Spike-In Log Ratio" reads key "LR" as Spike_In_Log_Ratio.
 					if ( value.equalsIgnoreCase("Spike-In Result") || value.equalsIgnoreCase("Spike-In Log Ratio") )
 					{
 						String spikein_location_key = null;
 	  					if ( value.equalsIgnoreCase("Spike-In Result") )
 	  					{
 	  						spikein_location_key = "Result";
 	  					}
 	  					if ( value.equalsIgnoreCase("Spike-In Log Ratio"))
 	  					{
 	  						spikein_location_key = "LR";
 	  					}
 	  					
 	  					StringBuilder subquerybuilder = new StringBuilder("additional_info #>>");
 	  					
 	  					String str = value.replace(" ", "_").replace("-", "_");
 	  					subquerybuilder.append("'"+JSONUtil.jsonKeyPath(new Object[] {spikein_location_key})+"'").append(" as ").append(str);
 	  					
 	  					alias.add(subquerybuilder.toString());
 	  					keysAndSynonymMap.put(value, str);
 					}
 					// "Spike-In" is read from the properties JSON under its own name and aliased
 					// Spike_In.
 					if ( value.equalsIgnoreCase("Spike-In") )
 					{
 						StringBuilder subquerybuilder = new StringBuilder("properties #>>");
 	  					String str = value.replace("-", "_");
 	  					subquerybuilder.append("'"+JSONUtil.jsonKeyPath(new Object[] {value})+"'").append(" as ").append(str);
 	  					alias.add(subquerybuilder.toString());
 	  					keysAndSynonymMap.put(value, str);					
 					}
 				}
 	        }
 	        if(sub_result_not_JSON_keys_attributes != null && ! sub_result_not_JSON_keys_attributes.isEmpty())
 	        {
 	        	for (String key : sub_result_not_JSON_keys_attributes)
 				{
 	        		// The JSON key is the attribute name as given, and only the alias has
 	        		// underscores. For example, "Run Id" is read from notes key "Run Id" as
 	        		// Run_Id.
 	        		StringBuilder subquerybuilder = new StringBuilder("notes #>>");
 	 	            String str = key.replace(" ", "_");
 	 	            if(str.contains("-"))
 	 	            {
 	 	            	str = str.replace("-", "_");
 	 	            }
 	 				
 	 	            subquerybuilder.append("'"+JSONUtil.jsonKeyPath(new Object[] {key})+"'").append(" as ").append(str);
 	 	            keysAndSynonymMap.put(key, str);
 	 	            alias.add(subquerybuilder.toString());
 				}
 	        }
 				
 	          
			querybuilder.append(String.join(",", alias));
			querybuilder.append("  from cyto_record_subresults where recordid in  (SELECT unnest(string_to_array(?,',')))");
					
			Map<String, Object[]> dataObject =  (Map<String, Object[]>) NewDatabaseConnectionManager.getJDBCTemplate().query
    		(
    				querybuilder.toString(),
    				new String [] {String.join(",", recordIds)},
    				new ResultSetExtractor()
    				{
    					@Override
    					public Object extractData(ResultSet resultSet) throws SQLException,DataAccessException
    					{
    						Map<String, Object[]> recordIdVsColumnData = new HashMap<String, Object[]>();	
    						while(resultSet.next())
    						{
    							Object barcodeAndRecData[] = new Object[attributeList.size()] ;	
    							for(int i = 0 ;i< attributeList.size(); i++)
								{
    								// Each value is read by the alias recorded for its attribute,
    								// so the array follows the order of attributeList.
    								barcodeAndRecData[i] = resultSet.getObject(keysAndSynonymMap.get(attributeList.get(i)));
								}
    							recordIdVsColumnData.put(resultSet.getString(1), barcodeAndRecData);	
    						}
								
    						return recordIdVsColumnData;
    					}
    				}
    		);
		
			
			// As in the other column reads, the result lines up with recordIds, and unknown
			// records become null.
			returnObject = (dataObject != null) ? recordIds.stream().map( recordId -> dataObject.get(recordId) ).collect( Collectors.toList() ) : new ArrayList<Object>();				
		}
        else if ("GET_WF_COLUMNS_DATA".equals(name)) 
 		{
 			Object[] args = (Object[]) arg;
 			
 			List<String> recordIds = (List<String>) args[0];
 			List<String> attributeList = (List<String>) args[1];
 			List<String> newAttributeList = new ArrayList<String>();
			StringBuilder querybuilder = new StringBuilder("select  cr.recordid ,");
 			// Only "Date-Time" has a mapping, to submission_time in the workflow job table. Other
 			// names are dropped, so each row has one value per mapped name, not per requested
 			// name.
 			for (String value : attributeList)
 	        {
 				if(value.equals("Date-Time"))
 				{
 					newAttributeList.add("submission_time");
 				}
 	        }
 			querybuilder.append(String.join(",", newAttributeList));
            querybuilder.append(" from cyto_workflow_job cw right join cyto_records cr on cw.workflowid = cr.workflowid")
                                                     .append(" where cr.recordid in (SELECT unnest(string_to_array(?,',')))");
			
			
			
			Map<String, Object[]> dataObject =  (Map<String, Object[]>) NewDatabaseConnectionManager.getJDBCTemplate().query
			 (
						querybuilder.toString(),
						new String [] {String.join(",", recordIds)},
						new ResultSetExtractor()
        				{
							@Override
							public Object extractData(ResultSet resultSet) throws SQLException,DataAccessException
							{
								Map<String, Object[]> recordIdVsColumnData = new HashMap<String, Object[]>();	
								while(resultSet.next())
								{
									Object barcodeAndRecData[] = new Object[newAttributeList.size()] ;	
									for(int i=0; i< newAttributeList.size(); i++)
									{
										if(newAttributeList.get(i).equalsIgnoreCase("submission_time"))
										{
											// The timestamp is rendered as "yyyy-MM-dd HH:mm:ss"
											// in the JVM's default time zone, with a new formatter
											// built for each value.
											Timestamp timestamp = resultSet.getTimestamp(newAttributeList.get(i));  
											Date myDate = new Date( timestamp.getTime() );  
											SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
											barcodeAndRecData[i] = sdf.format(myDate);  
										}
										else
										{
											barcodeAndRecData[i] = resultSet.getObject(newAttributeList.get(i));
										}
									}
									recordIdVsColumnData.put(resultSet.getString(1), barcodeAndRecData);	
								}
								
								return recordIdVsColumnData;
							}
        				}
			);
		
			returnObject = (dataObject != null) ? recordIds.stream().map( recordId -> dataObject.get(recordId) ).collect( Collectors.toList() ) : new ArrayList<Object>();
				
		}
        else if ("GET_DESIGN_COLUMNS_DATA".equals(name)) 
 		{
 			Object[] args = (Object[]) arg;
 			
 			List<String> recordIds = (List<String>) args[0];
 			List<String> attributeList = (List<String>) args[1];
 			List<String> newAttributeList = new ArrayList<String>();
			StringBuilder querybuilder = new StringBuilder("select recordid ,");
 			for (String value : attributeList)
 	        {
 				// Only "Genome Build" is mapped. designid is selected and then turned into a build
 				// through CytoUtil's design-to-build map, and an unknown design id gives null.
 				if(value.equals("Genome Build"))
 				{
 					newAttributeList.add("designid");
 				}
 	        }
 			querybuilder.append(String.join(",", newAttributeList));
            querybuilder.append(" from cyto_records where recordid in ( SELECT unnest(string_to_array(?,','))  )");
			
			
            
            Map<String, String> designID_GenomeBuildMap = CytoUtil.getDesignIdGenomeBuildMap();
			Map<String, Object[]> dataObject =  (Map<String, Object[]>) NewDatabaseConnectionManager.getJDBCTemplate().query
			 (
						querybuilder.toString(),
						new String [] {String.join(",", recordIds)},
						new ResultSetExtractor()
        				{
							@Override
							public Object extractData(ResultSet resultSet) throws SQLException,DataAccessException
							{
								Map<String, Object[]> recordIdVsColumnData = new HashMap<String, Object[]>();	
								while(resultSet.next())
								{
									Object barcodeAndRecData[] = new Object[newAttributeList.size()] ;	
									for(int i=0; i< newAttributeList.size(); i++)
									{
										String designId = (String)resultSet.getObject("designid");
										barcodeAndRecData[i] = designID_GenomeBuildMap.get(designId);
									}
									recordIdVsColumnData.put(resultSet.getString("recordid"), barcodeAndRecData);	
								}
								
								return recordIdVsColumnData;
							}
        				}
			);
		
			returnObject = (dataObject != null) ? recordIds.stream().map( recordId -> dataObject.get(recordId) ).collect( Collectors.toList() ) : new ArrayList<Object>();
				
		}
        else if ("OTHERS".equals(name)) 
 		{
 			Object[] args = (Object[]) arg;
 			
 			List<String> recordIds = (List<String>) args[0];
 			
			// Each record gets a single value: the name of its analysis method.
			StringBuilder querybuilder = new StringBuilder("select  cr.recordid , name from cyto_analysis_method am join cyto_records cr on am.id=cr.analysisid")
																		.append(" where cr.recordid in (SELECT unnest(string_to_array(?,','))  )");
			
			
            
            
			Map<String, Object[]> dataObject =  (Map<String, Object[]>) NewDatabaseConnectionManager.getJDBCTemplate().query
			 (
						querybuilder.toString(),
						new String [] {String.join(",", recordIds)},
						new ResultSetExtractor()
        				{
							@Override
							public Object extractData(ResultSet resultSet) throws SQLException,DataAccessException
							{
								Map<String, Object[]> recordIdVsColumnData = new HashMap<String, Object[]>();	
								while(resultSet.next())
								{
									Object barcodeAndRecData[] = new Object[1] ;	
								
									barcodeAndRecData[0] = resultSet.getObject("name");
								
									recordIdVsColumnData.put(resultSet.getString(1), barcodeAndRecData);	
								}
								
								return recordIdVsColumnData;
							}
        				}
			);
		
			returnObject = (dataObject != null) ? recordIds.stream().map( recordId -> dataObject.get(recordId) ).collect( Collectors.toList() ) : new ArrayList<Object>();
				
		}
        
        else if ("CGH_METRIC_RECORD_IDS".equalsIgnoreCase(name) && (arg instanceof Object[])) 
        {
        	Object[] recordArgs = (Object[])arg;
        	String uniformityType = (String)recordArgs[0];
        	List<String> metricsIds = (List<String>)recordArgs[1];
        	// A uniformity type of "Design", in any case, picks the per-design query, and anything
        	// else picks the per-microarray query. The metric ids are bound as one comma-joined
        	// parameter.
        	String query  = uniformityType.equalsIgnoreCase("Design") 
        							? DatabaseQueryReader.getQueryForKey("cyto.get.record.id.by.design.for.qc.metric") 
        							: DatabaseQueryReader.getQueryForKey("cyto.get.record.id.by.microarray.for.qc.metric");
        	returnObject = NewDatabaseConnectionManager.queryForList(query, new String[] {String.join(",", metricsIds)}, String.class, new ArrayList<String>());
        }
        else if ("INTERVAL_ORIGONAL_START_STOP".equalsIgnoreCase(name) && (arg instanceof String))
        {
		returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.interval.original.start.stop"), 
				                    new String[] {arg.toString()}, 
                                                    new ResultSetExtractor()
        				      {
							@Override
							public Object extractData(ResultSet resultSet) throws SQLException,DataAccessException
							{
							    // Returns a flat list of start/stop pairs: element 2k is a start
							    // and 2k+1 its stop.
							    List<Integer> intervalId = new ArrayList<Integer>();
								while(resultSet.next())
								{
								    intervalId.add(resultSet.getInt(1));
								    intervalId.add(resultSet.getInt(2));
								}
							    return intervalId;
							}							
						      }
					 );
        }
        else if ("CHROMOSOMES_FOR_RECORD".equalsIgnoreCase(name))
        {
        	if (id != null)
        	{
        		returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query(
								                    					DatabaseQueryReader.getQueryForKey("cyto.get.chr.for.rec"),
								                                        new Object [] { id },
								                                        new ResultSetExtractor()
								                                        {
								                                              // The list is a field of the anonymous extractor,
								                                              // and a new extractor is made on every call, so
								                                              // results never carry over between calls.
								                                              List<Integer> _chromosomesForRecord = new ArrayList<Integer> ();

								                                            @Override
								                                            public Object extractData (ResultSet resultSet) throws SQLException, DataAccessException
								                                            {
								                                                while (resultSet.next ())
								                                                {
								                                                    _chromosomesForRecord.add (resultSet.getInt (1));
								                                                }
								                                                return _chromosomesForRecord;
								                                            }

								                                        }
													                );
        	}
        }
        else if("MSV_INTERVAL".equalsIgnoreCase(name))
        {
        	if (arg != null && arg instanceof Object[] )
        	{
        		returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.intervals.per.chr"), 
                											 (Object[])arg,
                											 new PGSQLRecordResultTableDataRowMapperForOldMSV()
                					                );
        	}
        }
        else if("INTERVAL_COUNT_PER_CHR".equalsIgnoreCase(name))
        {
        	if (arg != null )
        	{
        		List<String> recordIds = null;
        		if(arg instanceof List<?>)
        		{
        			final List<String> _recordIds = (List<String>) arg;
        			recordIds = _recordIds;
        		}
        		else
        		{
        			// A comma string is split with limit -1, which keeps trailing empty parts, so
        			// "a,b," gives ["a","b",""].
        			recordIds = Arrays.asList(arg.toString().split(",", -1));
        		}
        		if(recordIds.isEmpty())
        		{
        			// An empty list is replaced by one empty id, so the IN list gets one
        			// placeholder instead of being empty.
        			recordIds = Collections.singletonList("");
        		}
        		
				String query = DatabaseQueryReader.getQueryForKey("cyto.get.intervals.count.per.chr") + "(" + placeholders(recordIds.size()) + ")" + " group by chrname";
								
				returnObject = NewDatabaseConnectionManager.getJDBCTemplate().query(query, recordIds.toArray(),
                												new ResultSetExtractor()
                												{
    																@Override
    																public Map<String, Integer> extractData(final ResultSet resultSet) throws SQLException, DataAccessException
    																{
    																	Map<String, Integer> rows = new HashMap<String, Integer>();
    						                         
    																	while(resultSet.next())
    																	{
    																		// Keys are "chr" plus the stored name, so chrname
    																		// "7" with a count of 12 becomes "chr7" → 12.
    																		rows.put("chr"+resultSet.getString(1), resultSet.getInt(2));
    																	}
    						                         
    																	return rows;
    					            								}
    					            							}
        							);
        	}
        }
        else if ("COMPLETE_RECORD_STATE_DETAILS".equalsIgnoreCase(name)) 
    	{
    		    // queryForMap throws when the record has no row. Null columns become -1 for the
    		    // state and empty strings for the user and machine.
    		    Map<String, Object> data = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(DatabaseQueryReader.getQueryForKey("cyto.get.complete.record.state.info"), id);
                Object [] completeStateInfo = new Object[3];
                if ( completeStateInfo != null)
                {
                	completeStateInfo[0] = data.get("state") != null ? data.get("state") : -1;
                	completeStateInfo[1] = data.get("modifiedby") != null ? data.get("modifiedby") :  "";
                	completeStateInfo[2] = data.get("machinename") != null ? data.get("machinename") : "";
                } 
                returnObject = completeStateInfo;
    	}    
        else if ("state".equalsIgnoreCase(name) )
        {
            try {
			returnObject = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
			                DatabaseQueryReader.getQueryForKey("dna.get.state.of.record"), 
		                    new Object [] { id }, Integer.class);
            }
            catch (Exception e)
            {
            	// Any failure, including a missing record, reports state 0.
            	returnObject = 0;
            }
         }
         
        else if ("RECORD_ATTRIBUTE_VALUE".equalsIgnoreCase(name) && arg instanceof String[])
        {
        	try
        	{
        		String[] location = (String[])arg;
        		// location[0] is written into the SQL between the two query halves, and
        		// location[1] is bound as the only parameter. Any failure returns the empty
        		// string.
        		String query = DatabaseQueryReader.getQueryForKey("cyto.get.record.attribute.value.for.record.part1") +
        					   location[0] +
        					   DatabaseQueryReader.getQueryForKey("cyto.get.record.attribute.value.for.record.part2");
        		returnObject = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new String[] {location[1]},String.class);
        	}
        	catch(Exception ex)
        	{
        		returnObject = "";
        	}
        }
        else if ("ALL_RECORD_ATTRIBUTES_VALUES".equalsIgnoreCase(name) && arg instanceof String)
        {
        	try
        	{
        		String recordId = (String) arg;
        		// Joining the two halves with nothing between them selects the whole attribute
        		// JSON, which is parsed into a HashMap. Any failure returns an empty map.
        		String query = DatabaseQueryReader.getQueryForKey("cyto.get.record.attribute.value.for.record.part1") + 
        					   DatabaseQueryReader.getQueryForKey("cyto.get.record.attribute.value.for.record.part2");
        	
	        		returnObject = (Map<String,String>)JSONUtil.convertJSONToObject( NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
			        		query, new String[] {recordId},String.class), HashMap.class);
        	}
        	catch(Exception ex)
        	{
        		returnObject = new HashMap<String, String>();
        	}
        }
        else if ("GET_SIGNED_OFF_REPORTS_FOLDER_FOR_JOBIDS".equals(name) && arg != null && (arg instanceof List<?>) )
        {
        	try
        	{
        	 // The list is bound as the named parameter "ids", which NamedParameterJdbcTemplate
        	 // expands into one placeholder per element. The result maps column 1 to column 2. On
        	 // a DataAccessException the trace is printed and null is returned.
        	 MapSqlParameterSource parameters = new MapSqlParameterSource();
        	 parameters.addValue("ids", arg);                                  
             returnObject = NewDatabaseConnectionManager.getNamedParameterJdbcTemplate().query (DatabaseQueryReader.getQueryForKey("cyto.get.signed.off.report.folder.for.jobids"), 
																				                parameters,
																	        	 	            new ResultSetExtractor<Map<String, String>>()
																	        	 	            {
																								@Override
																								public Map<String, String> extractData(ResultSet resultSet) throws SQLException, DataAccessException
																								{
																									Map<String, String> folderPerJobIds = new HashMap<String, String>();
																									while (resultSet.next())
																									{
																										folderPerJobIds.put(resultSet.getString(1), resultSet.getString(2));
																									}
																									
																									return folderPerJobIds;
																								}
																	        	 	            }
            						);
        	}
        	catch(DataAccessException ex)
        	{
        		ex.printStackTrace();
        	}
        } 
        
        return returnObject;
    }

    /**
     * Cached read. It looks up RDBMSDiskCache under "Record", id, name and arg. On a miss it
     * queries through the three-argument getValue and stores the result only when both the result
     * and the id are non-null, so a null result is queried again on every call.
     */
    public Object getValue (String id, String name, Object arg, int start, int end) 
                    throws CGHException
    {
        objLogger.debug (CGHUtil.getDebugMsg(1130, "getValue"));
        
        RDBMSDiskCache cghCache = RDBMSDiskCache.getInstance ();
        Object returnObject = cghCache.getValue ("Record", id, name, arg);

        if (returnObject != null)
        {
            return returnObject;
        }
        
        returnObject = getValue (id, name, arg);
        
        if (returnObject != null && id != null)
        {
            cghCache.setValue ("Record", id, name, returnObject, arg);
        }

        objLogger.debug (CGHUtil.getDebugMsg(1131, "getValue"));
        
        return returnObject;
    }

    /**
     * Picks the write by name like getValue. After the branch runs, any non-null arg is also
     * stored in RDBMSDiskCache under the same key, and a cache failure is only logged.
     * SIGN_OFF_OR_UNLOCK returns before this step, and delete_interval_notes clears arg to skip
     * it.
     */
    @Override
    public void setValue (String id, String name, Object arg, Object originalValue) 
                    throws CGHException
    {
        objLogger.debug (CGHUtil.getDebugMsg(1130, "setValue"));
        
        if ("All".equalsIgnoreCase(name))
        {
        	// The record row is inserted with the current user's person id, not rec.getUserId().
        	// The properties JSON is then written by a second statement.
        	Record rec = (Record)arg;
            String query = DatabaseQueryReader.getQueryForKey("dna.insert.record.data");
            NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[] { rec.getRecordId (),
            			rec.getArrayID (), rec.getDesignId (), rec.getWorkflowJobId (), rec.getAnalysisMethodId (), 
            			CGHDBUtil.getPersonIdForCurrentUser(),
            			rec.getState()});
            
            query = DatabaseQueryReader.getQueryForKey("dna.insert.record.properties.new");
            NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[]{rec.getRecordId(), JSONUtil.convertObjectToJSON(rec.getProperties())});
        }
        else if ("Intervals".equalsIgnoreCase(name))
        {
            // originalValue appears only in these log lines, where it stands for the chromosome.
            objLogger.debug ("Start -  save data for chr" + originalValue + "in record results");

            if (arg instanceof List<?>)
            {
            	List<MSTIntervalInfo> intervals = (List<MSTIntervalInfo>)arg;
                saveIntervalsInDB (intervals);
            }
            objLogger.debug ("End -  save data for chr" + originalValue + "in record results");
        }
        else if ("properties".equalsIgnoreCase(name) && arg != null && (arg instanceof Map<?,?>))
        {
        	objLogger.debug ("Updating record properties....");
        	// Merges rather than replaces. The stored properties are read, the new entries
        	// overwrite matching keys, and absent keys are kept, so {a:1, b:2} plus {b:3} stores
        	// {a:1, b:3}. The merged map is also what the cache step receives.
        	Object originalProperty = getValue (id, name, null);
        	if(originalProperty instanceof Map<?,?>)
        	{
        		Map<String,Object> originalProperties = (Map<String, Object>)originalProperty;
        		originalProperties.putAll((Map<? extends String, ? extends Object>) arg);
        		arg = originalProperties;
        	}
        	
            String query = DatabaseQueryReader.getQueryForKey("dna.insert.record.properties.new");
            NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[]{id, JSONUtil.convertObjectToJSON(arg)});
        }
        else if ("Normalization".equalsIgnoreCase(name) && arg != null && arg instanceof Object[])
        {
        	// The arg array is bound positionally to the insert, so its element order must match
        	// the query's placeholders. The branches below follow the same rule.
        	final String query = DatabaseQueryReader.getQueryForKey ("dna.insert.record.qcMetrics.and.normalization");
   		 	NewDatabaseConnectionManager.getJDBCTemplate ().update (query, (Object[])arg);
        } 
        else if ("RecordQCMetrics".equalsIgnoreCase(name) && arg != null && arg instanceof Object[]) 
   	 	{
   		 	final String query = DatabaseQueryReader.getQueryForKey ("dna.insert.record.qcMetrics");
   		 	NewDatabaseConnectionManager.getJDBCTemplate ().update (query, (Object[])arg);
   	 	}
        else if("Spike-In".equalsIgnoreCase(name) && arg != null && arg instanceof Object[])
       	{
       		String query = DatabaseQueryReader.getQueryForKey("dna.insert.record.spike.in");
       		NewDatabaseConnectionManager.getJDBCTemplate().update(query, (Object[])arg);
       	}
       	else if("SNP".equalsIgnoreCase(name) && arg != null && arg instanceof Object[])
       	{
       		String query = DatabaseQueryReader.getQueryForKey("dna.insert.record.snp.sub.result.data");
       		NewDatabaseConnectionManager.getJDBCTemplate().update(query, (Object[])arg);
       	}
       	else if ("AberrationResult".equalsIgnoreCase (name))
        {
      	     AberrationResult result = (AberrationResult) arg;
      	     // Handed to PersistenceManager under the result's own id, not this record id.
      	     PersistenceManager.getReference().setValue("AberrationResult", result.getResultId(), name, arg, originalValue);
                
        }
      	else if("state".equalsIgnoreCase(name))
      	{
      		if(arg instanceof Integer)
      		{
      	    	// State 1 leaves modifiedBy and the machine name empty. State 2 (checked out)
      	    	// records both the current person and the local machine. Any other state records
      	    	// only the person.
      	    	int recordState = ((Integer)arg).intValue();
      	    	String modifiedBy = "";
        		String machineName = "";
      	    	switch(recordState)
      	    	{
      	    		case 1:
      	    			
      	    			break;

      	    		//record has been checked out
      	    		case 2:
      	    			machineName = CytoUtil.getLocalMachineName();
      					modifiedBy = CytoUtil.getPersonIdForCurrentUser();
      	    			break;
	    				
      	    		default:
      	    			modifiedBy = CytoUtil.getPersonIdForCurrentUser();
      	    			break;
      	    	}
      	    	
      			String query = DatabaseQueryReader.getQueryForKey("dna.update.record.state");
                NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[] { arg, modifiedBy, machineName, id });
      		}
      	}
       	else if ("SIGN_OFF_OR_UNLOCK".equalsIgnoreCase(name) && arg instanceof Object[])
		{
			// args[0] and args[1] are bound to the record status update, and args[3] is the last
			// parameter of both updates. args[2] also sets the interval status. When args[2]
			// parses as true the machine name is cleared, and otherwise the local machine name is
			// stored.
			final Object args[] = (Object[]) arg;

			String query = DatabaseQueryReader.getQueryForKey("dna.cyto.update.interval.status.for.signoff.or.unlock");
			NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[] { args[2], args[3] });

			String machineName = Boolean.parseBoolean(args[2].toString()) ? "" : CytoUtil.getLocalMachineName();
			query = DatabaseQueryReader.getQueryForKey("dna.cyto.update.record.status.for.signoff.or.unlock");
			NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[] { args[0], args[1], machineName, args[3] });

			if (originalValue != null)
			{
							
				// originalValue maps a key to its list of Notes. The batch writes one statement
				// per key, binding that list as JSON and the key as the second parameter.
				Map<String, ArrayList<Note>> notes = (Map<String, ArrayList<Note>>) originalValue;
				final Map<String, ArrayList<Note>> logs = notes;
				final List<String> keys = new ArrayList<String>();
				keys.addAll(logs.keySet());
				query = DatabaseQueryReader.getQueryForKey("dna.cyto.update.record.notes.logs");
				NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(query, new BatchPreparedStatementSetter()
				{
					@Override
					public void setValues(final PreparedStatement ps, int i) throws SQLException
					{
						String key = keys.get(i);
						ps.setObject(1, JSONUtil.convertObjectToJSON(logs.get(key)));
						ps.setString(2, key);
					}
	
					@Override
					public int getBatchSize()
					{
						return keys.size();
					}
				});
			}
			// Returns here, so this write never reaches the cache step.
			return;
		}
		else if("StdNotes".equalsIgnoreCase(name))
		{
			if (arg != null)
			{
				List<Map<String, Object>> standardNotes = (List<Map<String, Object>>)arg;
				for (Map<String, Object> stdnote : standardNotes)
				{
					// The "id" entry is removed from each map before it is serialised, so the id
					// is bound as its own parameter and not stored inside the JSON. The removal
					// changes the caller's maps.
					String noteId = (String) stdnote.remove("id");
					String query = DatabaseQueryReader.getQueryForKey("dna.cyto.add.std.note");
					NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object [] { noteId, id, 
							JSONUtil.convertObjectToJSON(stdnote) 
							}
					);
				}
			}
		}
		else if("Sample Notes".equalsIgnoreCase(name))
		{
			if (arg != null)
			{
				List<Map<String, Object>> notes = (List<Map<String, Object>>)arg;
				for (Map<String, Object> note : notes)
				{
					// Same as the standard notes: the id is taken out of the caller's map and
					// bound separately.
					String noteId = (String) note.remove("id");
					String query = DatabaseQueryReader.getQueryForKey("dna.cyto.add.sample.note");
					NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object [] { noteId, id, 
							JSONUtil.convertObjectToJSON(note) 
							}
					);
				}
			}
		}
		else if("Sample Notes logs".equalsIgnoreCase(name))
		{
			if (arg != null)
			{
				List<Map<String, Object>> logs = (List<Map<String, Object>>)arg;
				String query = DatabaseQueryReader.getQueryForKey("dna.cyto.update.record.notes.logs");
				// The whole log list is stored as one JSON value for the record.
				NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object [] { JSONUtil.convertObjectToJSON(logs), id
							});
			}
		}
		else if("DELETE_NOTES".equalsIgnoreCase(name))
		{
			List<String> notesId = (List<String>)arg;
			// Builds one placeholder per note id, so two ids give "?,?". The appended ");" closes
			// the IN list.
			StringBuilder param = new StringBuilder("");
			
			for (String note : notesId)
			{
				if(param.length()>0)
					{
						param.append(",");
					}
				param.append("?");
			}
			
			String query = DatabaseQueryReader.getQueryForKey("cyto.delete.notes.from.record") +  param.toString() + ");";
			NewDatabaseConnectionManager.getJDBCTemplate().update(query, notesId.toArray());
		}
		else if("UPDATE_NOTES".equalsIgnoreCase(name))
		{
			if (arg != null)
			{
				Map<String, Map<String, String>> updatedNotes = (Map<String, Map<String, String>>)arg;
				Set<Entry<String, Map<String, String>>> noteInfo = updatedNotes.entrySet();
				Map<String, String> keyValue = null;
				
				for (Entry<String, Map<String, String>> entry : noteInfo)
				{
					String noteId = entry.getKey();
					keyValue = entry.getValue();
					if ( keyValue != null ) 
					{
						Set<Entry<String, String>> set = keyValue.entrySet();
						for (Map.Entry<String, String> mapEntry : set)
						{
							String updateKey = mapEntry.getKey();
							String value = mapEntry.getValue();
							// Runs one update per note and key. The key becomes the path "{key}",
							// and the value is stored as a JSON string, so key "title" with value
							// "X" sets note.title to "X". A null value becomes the text "null"
							// through String.valueOf.
							String query = "update cyto_record_notes set note = jsonb_set (note, ?::text[], to_jsonb(?::text)) where noteid = ?;";
							NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[] { "{" + updateKey + "}", String.valueOf(value), noteId });
						}
					}
				}
			}
		}
		else if ("Z-score".equalsIgnoreCase(name))
        {
        	if ( arg instanceof Object[])
        	{
        		// arg is {results map, filter flags map}, and both maps use the same keys.
        		Object []zscoreData = (Object[]) arg;
            	Map<String, float []> zScoreResults = (Map<String, float []>) zscoreData[0];
            	Map<String, boolean []> filterFlagsForEachRecord = (Map<String, boolean []>) zscoreData[1];
            	
            	saveZScoreData(id, zScoreResults, filterFlagsForEachRecord);
        	}
        }
		else if ("delete_interval_notes".equalsIgnoreCase (name))
		{	
			String query = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.notes.by.interval.and.record.id.new.db");
			if(arg instanceof Map<?, ?>)
			{
				// Runs one batch entry per interval id, writing its note list as JSON for that
				// interval of this record.
				final Map<String, List<Note>> allNotes = (Map<String, List<Note>>)arg;
				final List<String> keys = new ArrayList<String>();	
				keys.addAll(allNotes.keySet());
				
				NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(query,
		                 new BatchPreparedStatementSetter()
		                 {
		                     @Override
		                     public void setValues(final PreparedStatement ps, int i) throws SQLException
		                     {
		                    	 	String intervalId = keys.get(i);
		                    	 	List<Note> notesPerInterval = allNotes.get(intervalId);
		                    	 	if(null != notesPerInterval && intervalId != null) 
		                    	 	{
										ps.setString(1, JSONUtil.convertObjectToJSON(notesPerInterval));
										ps.setString(2, intervalId);
										ps.setString(3, id);
		                    	 	}
		                     }

		                     @Override
		                     public int getBatchSize()
		                     {
		                        return keys.size();
		                     }
		                 }
		         );
			}
			
			// Cleared so the cache step below is skipped for this write.
			arg = null;
		}
		else if ("UPDATE_MULTIPLE_RECORD_PROPERTIES".equalsIgnoreCase(name))
		{
			String updateQuery = DatabaseQueryReader.getQueryForKey("dna.insert.record.properties.new");
			if ( arg instanceof List<?> )
			{
				final List<Record> records = (List<Record>)arg;
				// Writes each record's properties JSON with the same query used for a single
				// record.
				NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(updateQuery,
		                 new BatchPreparedStatementSetter()
		                 {
		                     @Override
		                     public void setValues(final PreparedStatement ps, int i) throws SQLException
		                     {
		 						Record record = records.get(i);
								ps.setString(1, record.getRecordId());
								ps.setString(2, JSONUtil.convertObjectToJSON(record.getProperties()));
		                     }

		                     @Override
		                     public int getBatchSize()
		                     {
		                        return records.size();
		                     }
		                 }
				);
			}
		}
		else if("SAVE_EDITABLE_COLUMNS_DATA_IN_DB".equalsIgnoreCase(name))
		{
			// The data is merged into each record's notes JSON, not overwritten; see
			// saveEditableAttributesDataInDatabase.
			saveEditableAttributesDataInDatabase(name, arg);	
		}
		else if("INTERVAL_COUNT_PER_CHR".equalsIgnoreCase(name))
        {
			if (arg != null && (arg instanceof Object[]))
        	{
	    		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.update.intervals.count.per.chr"), (Object[])arg);
        	}
        }
		else if ("Analysis Method".equalsIgnoreCase(name) && arg != null && arg instanceof Object[])
        {
       		 String query = DatabaseQueryReader.getQueryForKey("dna.update.record.analysis.id");
       		 NewDatabaseConnectionManager.getJDBCTemplate().update(query, (Object[])arg);
        }
		else if ("Analysis".equalsIgnoreCase(name) && arg != null && arg instanceof Object[])
		{
			String query = DatabaseQueryReader.getQueryForKey("dna.update.record.analysis.settings");
       		NewDatabaseConnectionManager.getJDBCTemplate().update(query, (Object[])arg);
		}
        
        if(arg != null)
        {
        	try
        	{
        		RDBMSDiskCache.getInstance ().setValue ("Record", id, name, arg, originalValue);
        	}
        	catch(Exception ex)
        	{
        		objLogger.debug("Unable to set value to RDBMSDiskCache");
        		ex.printStackTrace();
        	}
        }
        objLogger.debug (CGHUtil.getDebugMsg(1131, "setValue"));
    }

    /**
     * Deletes the database row first, then the cached entries for the record.
     */
    public void delete (String id)
    {
        objLogger.debug (CGHUtil.getDebugMsg(1130, "delete"));
        NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.record"), new String[] { id });       
        RDBMSDiskCache.getInstance ().delete ("Record", id);
        objLogger.debug (CGHUtil.getDebugMsg(1131, "delete"));
    }

  

    /**
     * Splits the ids by state: state 2 goes to the temp tables and everything else to the main
     * tables. Each group gets one IN query with a matching number of placeholders. Both queries
     * fill the same map. A null or empty argument gives an empty map. A database error is logged,
     * and whatever was gathered so far is returned.
     */
    private Map<String, List<MSTInterval>> getAllIntervals(Map<String, Integer> recordIDList_State)
    {
    	Map<String, List<MSTInterval>> recordIdVsIntervals = new HashMap<String, List<MSTInterval>>();
    	if(recordIDList_State!=null && !recordIDList_State.isEmpty())
    	{
	        objLogger.debug (CGHUtil.getDebugMsg(1130, "getAllIntervalsForRecord"));
	        try
	        {
	        	Set<Entry<String,Integer>> entrySet = recordIDList_State.entrySet();
	        	
	        	List<String> checkedOutRecords = new ArrayList<String>();
	        	List<String> otherRecords = new ArrayList<String>();
	        	for (Entry<String, Integer> entry : entrySet)
	    		{
	        		String recordId = entry.getKey();
	        		int state = entry.getValue().intValue();
	        		
	        		if ( state == 2 )
	        		{
	        			checkedOutRecords.add(recordId);
	        		}
	        		else
	        		{
	        			otherRecords.add(recordId);
	        		}
				}
	        	
	        	if ( !checkedOutRecords.isEmpty() )
	        	{
	        		// checkedOutRecords
		            String query = "select a.*,b.begin_index,b.end_index from cyto_record_results_temp a join cyto_record_additional_results_temp b on "+
		            				"(a.recordId = b.recordId and a.intervalid = b.intervalid)"+
		            				" where a.recordId in ("+placeholders(checkedOutRecords.size())+")";
		            
		            addIntervalsToMap(query, checkedOutRecords.toArray(), recordIdVsIntervals);
	        	}
	
	        	if ( !otherRecords.isEmpty() )
	        	{
		            // otherRecords
		            String query = "select a.*,b.begin_index,b.end_index from cyto_record_results a join cyto_record_additional_results b on "+
		            				"(a.recordId = b.recordId and a.intervalid = b.intervalid)"+
		            				" where a.recordId in ("+placeholders(otherRecords.size())+")";
		            
		            addIntervalsToMap(query, otherRecords.toArray(), recordIdVsIntervals);
	        	}
	            
	        }
	        catch (org.springframework.dao.DataAccessException dae)
	        {
	            objLogger.error (new CGHException(1000, dae));
	        }
	        objLogger.debug (CGHUtil.getDebugMsg(1131, "getCytoReportTemplateById"));
    	}
        return recordIdVsIntervals;
    }

	/**
	 * Gives count question marks joined by commas: 3 gives "?,?,?" and 0 gives "".
	 */
	private static String placeholders(int count)
	{
		return String.join(",", Collections.nCopies(count, "?"));
	}

	/**
	 * Variant for queries that take no parameters.
	 */
	private void addIntervalsToMap(String query, Map<String, List<MSTInterval>> recordIdVsIntervals)
	{
		addIntervalsToMap(query, new Object[] {}, recordIdVsIntervals);
	}

	/**
	 * Maps the rows with the interval mapper and appends each interval to its record's list,
	 * creating the list on first use. The query order is kept within each record.
	 */
	private void addIntervalsToMap(String query, Object[] args, Map<String, List<MSTInterval>> recordIdVsIntervals)
	{
		List<MSTInterval> result =(List<MSTInterval>) NewDatabaseConnectionManager.getJDBCTemplate().query (query, args,
		                            new PGSQLRecordResultTableDataRowMapper());
		for (MSTInterval mstInterval : result)
		{
			String recordId = mstInterval.recordId;
			List<MSTInterval> intervalsPerRecord = recordIdVsIntervals.get(recordId);
			if ( intervalsPerRecord == null )
			{
				intervalsPerRecord = new ArrayList<MSTInterval>();
				recordIdVsIntervals.put(recordId, intervalsPerRecord);
			}
			intervalsPerRecord.add(mstInterval);
		}
		
	}


    /**
     * checkout picks the checkout variant of the query. On a database error the result is null,
     * not an empty list.
     */
    private List<MSTInterval> getAllIntervalsForRecord(String id, boolean checkout)
    {
        objLogger.debug (CGHUtil.getDebugMsg(1130, "getAllIntervalsForRecord"));

        List<MSTInterval> result = null;
        try
        {
          	String queryName="cyto.get.all.record.intervals";
          	if(checkout){
          	    queryName="cyto.get.all.record.intervals.for.checkout";
          	}
        	String query = DatabaseQueryReader.getQueryForKey(queryName);

            result =(List<MSTInterval>) NewDatabaseConnectionManager.getJDBCTemplate().query (query, new Object[]
            {
                id
            }, new PGSQLRecordResultTableDataRowMapper());
        }
        catch (org.springframework.dao.DataAccessException dae)
        {
            objLogger.error (new CGHException(1000, dae));
            objLogger.debug (CGHUtil.getDebugMsg(1131, "getCytoReportTemplateById"));
        }
        
        return result;
    }

    /**
     * Writes two batches from the same list in the same order: the main result row, then the
     * additional row with indexes, original coordinates and parent. Each interval's type and state
     * must be keys of aberrationType and aberrationState, or unboxing the missing value throws
     * NullPointerException. Parameter 20 is always false and parameter 22 is always the empty JSON
     * object "{}".
     */
    private void saveIntervalsInDB(final List<MSTIntervalInfo> intervals)
    {
    	final String insertQueryInRecordResult = DatabaseQueryReader.getQueryForKey("dna.insert.record.result.data");
    	    	 
    	NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(insertQueryInRecordResult,
                 new BatchPreparedStatementSetter()
                 {
                     @Override
                     public void setValues(final PreparedStatement ps, int i) throws SQLException
                     {
 						MSTIntervalInfo mstIntervalInfo = intervals.get(i);
 					
 						ps.setString(1, mstIntervalInfo.recordId);
 						ps.setString(2, mstIntervalInfo.intervalId);
 						ps.setInt(3, mstIntervalInfo.chr);
 						ps.setInt(4, mstIntervalInfo.start);
 						ps.setInt(5, mstIntervalInfo.stop);
 						ps.setInt(6, aberrationType.get(mstIntervalInfo.type));
 						ps.setInt(7, mstIntervalInfo.probes);
 						ps.setFloat(8, mstIntervalInfo.mean);
 						ps.setBoolean(9, mstIntervalInfo.isSuppressed);
 						ps.setInt(10, mstIntervalInfo.maxStart);
 						ps.setInt(11, mstIntervalInfo.maxStop);
 						ps.setBigDecimal(12, mstIntervalInfo.pVal_bigDecimal);
 						ps.setFloat(13, mstIntervalInfo.getAberScore());
 						ps.setInt(14, mstIntervalInfo.getAberDepth());
 						ps.setInt(15, mstIntervalInfo.noOfNonNanProbes);
 						ps.setInt(16, aberrationState.get(mstIntervalInfo.state));
 						ps.setFloat(17, (float)mstIntervalInfo.getCopyNumber());
 						ps.setString(18, mstIntervalInfo.classification);
 						ps.setString(19, mstIntervalInfo.getCytoband());
 						ps.setBoolean(20, false);
 						ps.setDate(21, new java.sql.Date(mstIntervalInfo.getDate().getTime()));
 						ps.setString(22, "{}");
 						ps.setString(23, mstIntervalInfo.getISCN());
 						ps.setString(24, mstIntervalInfo.getChrName());
 						ps.setString(25, mstIntervalInfo.getIscnCn());// put in db intervalISCNCN
                     }

                     @Override
                     public int getBatchSize()
                     {
                        return intervals.size();
                     }
                 }
         );
    	
    	final String insertQueryInRecordAdditionalResult = DatabaseQueryReader.getQueryForKey("dna.insert.record.additional.result.data");
		NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(insertQueryInRecordAdditionalResult, new BatchPreparedStatementSetter() 
		{

			@Override
			public void setValues(final PreparedStatement ps, int i) throws SQLException 
			{
				MSTIntervalInfo mstIntervalInfo = intervals.get(i);
				ps.setString(1, mstIntervalInfo.recordId);
				ps.setString(2, mstIntervalInfo.intervalId);
				ps.setInt(3,mstIntervalInfo.begIndex);
				ps.setInt(4,mstIntervalInfo.endIndex); 
				ps.setInt(5,mstIntervalInfo.oriStart); 
				ps.setInt(6,mstIntervalInfo.oriStop); 
				ps.setDate(7, new java.sql.Date(mstIntervalInfo.getDate().getTime()));
				ps.setString(8, mstIntervalInfo.getParent());
			}
			
			@Override
			public int getBatchSize() 
			{
				return intervals.size();
			}
			});
    	 
    }
  
	/**
	 * Builds part1 + " " + column, then the path operator "#>>?::text[]" when arg[1] is set, then
	 * part2. For example, column "c" with path {"x"} binds [jsonKeyPath, id], and without a path
	 * binds [id] and reads the whole column. Null or empty text gives null; anything else is
	 * parsed into the class in arg[2].
	 */
	private Object getSNPRecordData(String id, Object[] arg)
    {
        String tableColumn = (String) arg[0];
        
        String query = DatabaseQueryReader.getQueryForKey("dna.get.record.snp.sub.results.part1") +
                " " + tableColumn;
        query += (arg[1] != null) ? "#>>?::text[] " : " ";
        query += DatabaseQueryReader.getQueryForKey("dna.get.record.snp.sub.results.part2");
        String[] params = (arg[1] != null) ? new String[] {JSONUtil.jsonKeyPath((Object[])arg[1]), id} : new String[] {id};
        
        String data = NewDatabaseConnectionManager.queryForObject(query, params, String.class, "");
        return (data != null && !data.isEmpty()) ? JSONUtil.convertJSONToObject(data, (Class)arg[2]) : null;
    }
    
	 /**
	  * Same query building and result handling as getSNPRecordData, but against the CGH
	  * sub-results query halves.
	  */
	 private Object getCGHRecordData(String id, Object[] arg)
     {
         String tableColumn = (String) arg[0];
         
         String query = DatabaseQueryReader.getQueryForKey("dna.get.record.sub.results.part1") +
                 " " + tableColumn;
         query += (arg[1] != null) ? "#>>?::text[] " : " ";
         query += DatabaseQueryReader.getQueryForKey("dna.get.record.sub.results.part2");
         String[] params = (arg[1] != null) ? new String[] {JSONUtil.jsonKeyPath((Object[])arg[1]), id} : new String[] {id};
         
         String data = NewDatabaseConnectionManager.queryForObject(query, params, String.class, "");
         return (data != null && !data.isEmpty()) ? JSONUtil.convertJSONToObject(data, (Class)arg[2]) : null;
     }

	 /**
	  * A null list gives null. The ids are formatted into the IN clause. Rows whose normalization
	  * JSON is null are skipped. The extractor fills the map directly and returns null itself.
	  */
	 private Map<String, RecordNormalization> getNormalizationDataforRecords(List<String> recordIds)
	 {
		 	if ( null != recordIds ) 
		 	{
		 		Map<String, RecordNormalization> recordwiseNormalisationMap = new HashMap<String, RecordNormalization>();	
		 		
		 		String recordIdInformation = MSTUtil.getRecordIdListInStringFormat(recordIds);
			 	String query = DatabaseQueryReader.getQueryForKey("cyto.get.normalization.for.records") + recordIdInformation + ")" ;
			 	
			 	NewDatabaseConnectionManager.getJDBCTemplate().query(query,
	                 new ResultSetExtractor()
		                    {
		                        @Override
		                        public Object extractData(ResultSet rs) throws SQLException,DataAccessException
		                        {
		                        	while (rs.next())
		                            { 
		                        		String recordId = rs.getString(1);
		                        		String normalizationStr  = rs.getString(2);
		                        		if ( normalizationStr != null )
		                        		{
		                        			recordwiseNormalisationMap.put(recordId, JSONUtil.convertJSONToObject(normalizationStr, RecordNormalization.class));
		                        		}
		                            }
		                        	return null;
		                        }
		                    }
			 	);
			 	
			 	return recordwiseNormalisationMap;
		 	}	
		 	
		 return null;
	 }
	 	 
	 
	 /**
	  * Builds the query like getCGHRecordData, but parses the text into a list of
	  * RecordSpikeInDetails. Only null is mapped to null, so empty text still goes to the JSON
	  * parser.
	  */
	 private Object getSpikeInDataForRecord(String id, Object[] arg)
	    {
	        String tableColumn = (String) arg[0];
	        
	        String query = DatabaseQueryReader.getQueryForKey("dna.get.record.sub.results.part1") + " " +
	        			   tableColumn;
	        
	        query += (arg[1] != null) ? "#>>?::text[] " : " ";
	        String[] params = (arg[1] != null) ? new String[] {JSONUtil.jsonKeyPath((Object[])arg[1]), id} : new String[] {id};
	        query += DatabaseQueryReader.getQueryForKey("dna.get.record.sub.results.part2");
	        
	        String data = NewDatabaseConnectionManager.queryForObject(query, params, String.class, null);
	        return (data != null) ? JSONUtil.convertJSONToObject(data, new TypeReference<List<RecordSpikeInDetails>>() {}) : null;
	    }
	 
	 	/**
	 	 * Writes one batch row per key of zScoreResults: record id, key, results JSON and flags
	 	 * JSON. A null flags map stores an empty boolean array for every key.
	 	 */
	 	private void saveZScoreData(String id, Map<String, float []> zScoreResults, final Map<String, boolean []> filterFlagsForEachRecord)
	 	{
		 	final List<String> keys = new ArrayList<String>(zScoreResults.keySet());
		 	final Map<String, float []> zScoreResultsSnapshot = zScoreResults;
		 	final String recordId = id;
		 	String insertQueryInRecordZscoreSubResult = DatabaseQueryReader.getQueryForKey("dna.insert.record.zscore.sub.result.data");
		 	
		 	NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(insertQueryInRecordZscoreSubResult,
                 new BatchPreparedStatementSetter()
                 {
                     @Override
                     public void setValues(final PreparedStatement ps, int i) throws SQLException
                     {
            	
			        	String key = keys.get(i);
			        	
        				ps.setString(1, recordId);
        				ps.setString(2, key);
        				ps.setString(3, JSONUtil.convertObjectToJSON(zScoreResultsSnapshot.get(key)));
        				ps.setString(4, JSONUtil.convertObjectToJSON(filterFlagsForEachRecord != null ? filterFlagsForEachRecord.get(key) : new boolean[0]));
                     }
                     
					@Override
					public int getBatchSize() 
					{
						return keys.size();
					}
                 }
		 	);
	 	}
	 	
	     private Object getRecordLogs(String id)
	     {
	         // The column name is placed before the shared second half of the sub-results query.
	         // Spring's queryForObject throws when no row matches, and a null column gives null.
	         String query = "select triage_logs " +
	                 DatabaseQueryReader.getQueryForKey("dna.get.record.sub.results.part2");
	         
	         String data = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new String[] {id}, String.class);
	         List<TriageLog> triageLog= (data != null) ? JSONUtil.convertJSONToObject(data, new TypeReference<List<TriageLog>>() {}) : null;

             return (triageLog);
	     }
	     
	     private Object getRecordNoteTextById(String id)
	     {
	         String query = DatabaseQueryReader.getQueryForKey("cyto.get.note.text.for.record.by.noteid");
	         String noteText = null;
	         List<?> list = null;
	         list = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query, new Object[] { id  }, String.class);
	            
	         if(list.size()>0)
	            {
	         	noteText = (String) list.get(0);
	            }
	         
	         if(noteText==null)
	         {
	        	 query = "select text from cyto_standard_notes where notesid =(select note #>>'{stdNoteId}' from cyto_record_notes where noteid=?)";
	        	 list = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query, new Object[] { id  }, String.class);

	        	 if(list.size()>0)
		            {
	        		 noteText = "**@stdNote@**" + (String)list.get(0);
		            }
	         }
	         return (noteText);
	     }
	     
	     /**
	      * An arg equal to Integer 2 selects the temp notes query. Each row holds an interval id
	      * and a JSON note list. Every note is tagged with its interval id and collected into the
	      * outer list, while the mapper itself returns null per row. Rows with null or "{}" notes
	      * are skipped.
	      */
	     private Object getRecordNoteByRecordId(String id,Object arg)
	     {
	         String query = DatabaseQueryReader.getQueryForKey("dna.get.all.record.notes.new.db");
	         final List<Note> allNotes = new ArrayList<Note>();
	         
	         if(arg!=null&&arg.equals(2))
	         {
	        	 query=DatabaseQueryReader.getQueryForKey("dna.get.all.temp.record.notes.new.db");
	         }
	         
	         RowMapper rowMapper  = new RowMapper(){
		            @Override
		            public Object mapRow(final ResultSet resultSet,int rowCount) throws SQLException
		            {
		         	   String intervalId = resultSet.getString(1);
		         	   List<Note> notes = null;
		         		String data = resultSet.getString(2);
		         		if(data!=null&&!data.equals("{}"))
		         		{
		         			notes=JSONUtil.convertJSONToObject(data, new TypeReference<List<Note>>() {});
		         			for(Note notess : notes)
		         			{
		         				notess.setIntervalId(intervalId);
		         				allNotes.add(notess);
		         			}
		         		}
                     return null;
		            }
		        };
    	NewDatabaseConnectionManager.getJDBCTemplate().query(query,new String[] {id}, rowMapper);        	    
	         
	         return (allNotes);
	     }
	     
	     /**
	      * Binds the record id and the interval id from arg. Null or "{}" gives an empty list.
	      */
	     private Object getIntervalsNotesByRecordIdAndIntervalId(String id, Object arg)
	     {
	         String query = DatabaseQueryReader.getQueryForKey("dna.get.temp.interval.notes.by.interval.and.record.id.new.db");
	         List<Note> allNotes = new ArrayList<Note>();
	         String data = NewDatabaseConnectionManager.queryForObject(query, new String[] {id,(String)arg},String.class, null);
	         if(data!=null&&!data.equals("{}"))
	         {
	         	allNotes = JSONUtil.convertJSONToObject(data, new TypeReference<List<Note>>() {});
	         }
	         return (allNotes);
	     }
	     
	     /**
	      * For each record, the batch setter reads the current notes JSON, lays the new column
	      * values over it and writes it back, so new values replace old ones and other keys stay.
	      * Records loaded in the WorkSpace then get one log entry per editable attribute with a
	      * non-empty value, and their triage logs are stored.
	      */
	     private void saveEditableAttributesDataInDatabase(String name, Object arg)
	     {
			 String query = DatabaseQueryReader.getQueryForKey("dna.update.editable.columns.data.in.subresult");
			 
			 if ( arg instanceof Map<?,?>)
			 {
				final Map<String /*recordid*/, Map<String/*column Name*/, String/*value*/>> editableColumnsData = (Map<String /*recordid*/, Map<String/*column Name*/, String/*value*/>>) arg;
				final List<String> recordIDList = new ArrayList<String>(editableColumnsData.keySet());
		        NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(query,
	                    new BatchPreparedStatementSetter()
	                    {
	                        @SuppressWarnings("unchecked")
	    					@Override
	                        public void setValues(final PreparedStatement ps, int i) throws SQLException
	                        {
	                        	// The current notes are read while each batch entry is prepared,
	                        	// one extra query per record.
	                        	String recordId = recordIDList.get(i);
	                		
	                        	//read the note column from their respective table
	                        	String recordNoteQuery = "select notes from cyto_record_subresults" + 
												     " where recordid = ?";
	                        	String noteJSON = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(recordNoteQuery, new Object[] {recordId}, String.class);
	                        	Map<String, String> currentNotes = null;
	                        	
	                        	if (noteJSON != null )
	                        	{
	                        		currentNotes = (Map<String, String>) JSONUtil.convertJSONToObject(noteJSON, Map.class);
	                        	}
	                        	
	                        	if ( currentNotes == null)
	                        	{
	                        		currentNotes = new LinkedHashMap<String, String>();
	                        	}
	                        	
	                        	Map<String/*column Name*/, String/*value*/> editableColumnsDataPerRecord = editableColumnsData.get(recordId);
	                        	if(editableColumnsDataPerRecord !=null)
	                        	{
	                        		for(Entry<String, String> entry : editableColumnsDataPerRecord.entrySet())
		                        	{
		                        		currentNotes.put(entry.getKey(), entry.getValue());
		                        	}
	                        	}
	                        	
	                        	ps.setString(1, JSONUtil.convertObjectToJSON(currentNotes));
	                			ps.setString(2, recordId);
	                        }
	                        
	                        @Override
	                        public int getBatchSize()
	                        {
	                            return recordIDList.size();
	                        }
	                    }
	            );
	     			
 				List<String> editableAttributeName = CytoUtil.getEditableAttributeName();
			     	if( null !=editableAttributeName && !editableAttributeName.isEmpty())
			     	{
			     		
			     		Record rec = null;
			     		for(String recordId : recordIDList)
			     		{
		     					rec = WorkSpace.getInstance().getRecords().getRecordById(recordId);
		     					Map<String,String> editableColumnsDataPerRecord = editableColumnsData.get(recordId);
		     					
		     					if(rec != null&&editableColumnsDataPerRecord!=null && editableColumnsDataPerRecord.size() >0 )
		     					{
				     				AberrationRecord aberrationRecord = (AberrationRecord) rec;
				     		
				     				
				     				for (final String attributeName : editableAttributeName)
							     	{
				     					String attributeValue = editableColumnsDataPerRecord.get(attributeName);
						     			if(attributeValue!=null && !attributeValue.isEmpty())
						     			{
						     				// The log entry is "EditableAttribute", the attribute
						     				// name and its value, each followed by the same fixed
						     				// separator string.
						     				String attributeLog = "EditableAttribute" + "\u00ab\u00e2\u00e6"
						     											+ attributeName + "\u00ab\u00e2\u00e6"
						     											+ editableColumnsDataPerRecord.get(attributeName) + "\u00ab\u00e2\u00e6";
						     				aberrationRecord.addLog(attributeLog);
						     			}
							    	}
				     				aberrationRecord.storeTriageLogs(aberrationRecord);
		     					}
			     			}
			     		}
		        	
		      }
		}
     
     /**
      * The result always has "CGH" and "SNP" keys, in that order, even when both are empty. An arg
      * equal to Integer 2 selects the temp notes query. Rows without notes are skipped. LOH
      * intervals go under SNP and all others under CGH. Each note is tagged with its interval id
      * and wrapped with "chr" plus the stored name and the interval's start and stop.
      */
     private Object getIntervalNotesByRecordId(String id, Object arg)
     {
         String query = DatabaseQueryReader.getQueryForKey("cyto.get.interval.notes.by.record.id");
         if(arg!=null&&arg.equals(2))
         {
      	   query = DatabaseQueryReader.getQueryForKey("cyto.get.temp.interval.notes.by.record.id");
         }
         
         final Map<String, List<NoteInformation>> allIntervalNotes = new LinkedHashMap<String,List<NoteInformation>>();
         allIntervalNotes.put("CGH", new ArrayList<NoteInformation>());
         allIntervalNotes.put("SNP", new ArrayList<NoteInformation>());
         
         
         ResultSetExtractor rowMapper  = new ResultSetExtractor(){
		            @Override
		            public Object extractData(final ResultSet resultSet) throws SQLException
		            {
		         	   while(resultSet.next())
		         	   {
		         		   String chrID = "chr"+resultSet.getString("chrname");
		         		   int start = resultSet.getInt("start");
		         		   int stop = resultSet.getInt("stop");
		         		   String annotation= MSTUtil.getIntervalType(resultSet.getInt("aber_type"));
		         		   String data = resultSet.getString("interval_note");
		         		   if(data == null || data.equals("{}"))
		         		   {
		         			   continue;
		         		   }
		         		   List<Note> notes = JSONUtil.convertJSONToObject(data, new TypeReference<List<Note>>(){});
		         		   String type = annotation.equals("LOH")?"SNP":"CGH"; 
		         		   List<NoteInformation> imageIntervals = allIntervalNotes.get(type);
		         		   for(Note note : notes)
		         		   {
		         			   note.setIntervalId(resultSet.getString("intervalid"));
		         			   imageIntervals.add(new NoteInformation(note, chrID, start, stop));
		         		   }
		         	   }

		         		return null;
		            }
		        };
    	NewDatabaseConnectionManager.getJDBCTemplate().query(query,new String[] {id}, rowMapper);
	         
	         return (allIntervalNotes);
	     }
}
