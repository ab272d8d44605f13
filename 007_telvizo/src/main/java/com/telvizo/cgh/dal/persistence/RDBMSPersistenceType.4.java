package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Persistence type class for RDBMS.
 */
public class RDBMSPersistenceType extends AbstractPersistenceType {
	private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

	public Map<String, List<LightTriageInterval>> getLohIntervals(String recordID, final String[] chromosomeNames, boolean isCheckedOut) {

		String query1;
		if (isCheckedOut) {
			query1 = "dna.cyto.intervals.for.checked.out.single.cell.cyto.report";
		} else {
			query1 = "dna.cyto.intervals.for.single.cell.cyto.report";
		}
		return (Map<String, List<LightTriageInterval>>)NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey(query1), new Object[] { recordID, "0" },
						new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								Map<String, List<LightTriageInterval>> results = new HashMap<String, List<LightTriageInterval>>();
								while (rs.next()) {
									int chromSeaInt = rs.getInt("chr");
									String currentChromosome = chromosomeNames[chromSeaInt];
									LightTriageInterval interval = new LightTriageInterval(chromSeaInt, rs.getInt("start"),
											rs.getInt("stop"));
									interval.noOfNonNanProbes = rs.getInt("non_nan_probes");
									interval.maxStart = rs.getInt("min_start");
									interval.maxStart = rs.getInt("min_start");
									interval.classification = rs.getString("classifications");
									interval.mean = rs.getFloat("mean_logratio");
									interval.supress = rs.getBoolean("suppressed");
									// TODO Move this to Transfer Object
									interval.type = "LOH";
									List<LightTriageInterval> list = results.get(currentChromosome);
									if (null == list || list.size() == 0) {
										list = new ArrayList<LightTriageInterval>();
										list.add(interval);
										results.put(currentChromosome, list);
									} else {
										list.add(interval);
									}
								}

								return results;
							}
						});
	}

	public Map<String, String> getProtcol(String name) {
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String query = DatabaseQueryReader.getQueryForKey("dna.select.protocol");
		Map<String, String> props = new HashMap<String, String>();
		try {
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setString(1, name);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				props.put("label", resultSet.getString(1));
				props.put("description", resultSet.getString(2));
				props.put("xmlfile", resultSet.getString(3));
				props.put("ispermanent", resultSet.getString(4));
				props.put("originalprotocol", resultSet.getString(5));
				props.put("isnotremovable", resultSet.getString(6));

			}
		} catch (SQLException e) {
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		} finally {
			ConnectionManager.closeResultSet(resultSet);
			ConnectionManager.closeStatement(preparedStatement);
			ConnectionManager.closeConnection(connection);
		}
		return props;
	}

	public String getProtocolXMLFile(String name) {
		Connection cn = ConnectionManager.getConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String query = DatabaseQueryReader.getQueryForKey("get.xmlfile.from.protocol");
		try {
			pst = cn.prepareStatement(query);
			pst.setString(1, name);
			rs = pst.executeQuery();
			if (rs.next()) {
				return rs.getString(1);

			}
		} catch (SQLException e) {
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		} finally {
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pst);
			ConnectionManager.closeConnection(cn);
		}
		return null;
	}


	public List<String> getAllIntervalNotes() {
		final ArrayList<String> rtn = new ArrayList<String>();
		String queryId = "dna.get.all.record.note.text.new.db";
		try{
			NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey(queryId), new ResultSetExtractor() {
					
					@Override
					public Object extractData(ResultSet rs) throws SQLException,
							DataAccessException {
						while(rs.next()){
							rtn.add(rs.getString(1));
						}
						return null;
					}
				});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return rtn;
	}
	
	public List<String> getAllSampleNotesTitle(){
		final ArrayList<String> sampleNotesList = new ArrayList<String>();
		try{
			NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.std.note.all"),new ResultSetExtractor() {
				
				@Override
				public Object extractData(ResultSet rs)
						throws SQLException, DataAccessException {
					while(rs.next()){
						sampleNotesList.add(rs.getString(1));
					}
					return null;
				}
			});
			
			NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.sample.note.all"),new ResultSetExtractor() {
				
				@Override
				public Object extractData(ResultSet rs)
						throws SQLException, DataAccessException {
					while(rs.next()){
						sampleNotesList.add(rs.getString(1));
					}
					return null;
				}
			});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return sampleNotesList;
	}

	public List<String> getAllSampleNotes(){
		final ArrayList<String> rtn = new ArrayList<String>();
		String queryId = "dna.get.all.sample.note.text.new.db";
		try{
			NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey(queryId), new ResultSetExtractor() {
					
					@Override
					public Object extractData(ResultSet rs) throws SQLException,
							DataAccessException {
						while(rs.next()){
							rtn.add(rs.getString(1));
						}
						return null;
					}
				});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		String queryId1 = "dna.get.all.record.note.text.new.db";
		try{
			NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey(queryId1), new ResultSetExtractor() {
					
					@Override
					public Object extractData(ResultSet rs) throws SQLException,
							DataAccessException {
						while(rs.next()){
							rtn.add(rs.getString(1));
						}
						return null;
					}
				});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return rtn;
	}
	
	public String createAuditHistory(String recordID){
		return (String)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.interval.type.state.by.recordId"), 
				new Object[]{recordID}, new ResultSetExtractor() {
					
					@Override
					public Object extractData(ResultSet rs) throws SQLException,
							DataAccessException {
						StringBuilder sb = new StringBuilder();
						int intervalState1Count = 0;
						int intervalState2Count = 0;
						int intervalState3Count = 0;
						int intervalState4Count = 0;
						int intervalState0Count = 0;
						int intervalType2Count = 0;
						int intervalType3and4Count = 0;
						while(rs.next()){
							String intervalState = rs.getString(1);
							String intervalType = rs.getString(2);
							int curIntervalState = Integer.parseInt(intervalState);
							int curIntervalType = Integer.parseInt(intervalType);
							if(curIntervalType == 2 ){
								intervalType2Count++;
							}
							else if(curIntervalType == 3){
								intervalType3and4Count++;
							}
							else if(curIntervalType == 4){
								intervalType3and4Count++;
							}
							if(curIntervalState == 1){
								intervalState1Count++;
							}else if(curIntervalState == 2){
								intervalState2Count++;
							}else if(curIntervalState == 3){
								intervalState3Count++;
							}else if(curIntervalState == 4){
								intervalState4Count++;
							}else if(curIntervalState == 0){
								intervalState0Count++;
							}
						}
						sb.append(CGHMessages.getMessage(81644)+":"+intervalState1Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(81778)+":"+intervalState3Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(81779)+":"+intervalState4Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(81645)+":"+intervalState2Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(83428)+":"+intervalState0Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(83156)+":"+intervalType2Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(83157)+":"+intervalType3and4Count);
						return sb.toString();
					}
				});
	}

	public boolean insertAuditHistory(String recordID, String objectToSave) {
		try{
			Map<String, String> props = (Map<String, String>)PersistenceManager.getReference().getValue("Record", recordID, "properties", null);
			props.put("Audit History", objectToSave);
			PersistenceManager.getReference().setValue("Record", recordID, "properties", props, null);
		}
		catch(Exception e){
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
			return false;
		}
		return true;
	}
	
	public boolean updateAuditHistory(String passedIDs, String objectToSave) {
		
		return insertAuditHistory(passedIDs, objectToSave);
	}
	
	public List<String> getFEAttributesNamesByType(String type){
		String sqlSt = "select distinct id from cyto_dispnames_statsparams where type = ?";
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(sqlSt, new Object[]{type}, String.class);
	}
	
	public void updateCustomTrackWithSuppressedFlag(Track tk, boolean showSuppressedInterval){
		Connection cn = null;
		PreparedStatement pst = null;
		try{
			cn = ConnectionManager.getConnection();
			String query = null;
			if(showSuppressedInterval){
				query = DatabaseQueryReader.getQueryForKey("cyto.add.suppress.attribute.to.track.true");
			}
			else{
				query = DatabaseQueryReader.getQueryForKey("cyto.add.suppress.attribute.to.track.false");
			}
			pst = cn.prepareStatement(query);
			pst.setString(1, tk.getId());
			pst.executeUpdate();
			Track tempTrack = ws.getTracks().getTrack(tk.getTrackName());
			if(showSuppressedInterval){
				tempTrack.addAttribute("SHOW_SUPPRESSED_INTERVAL", "true");
			}
			else{
				tempTrack.addAttribute("SHOW_SUPPRESSED_INTERVAL", "false");
			}
		}
		catch(SQLException e){
			e.printStackTrace();
		}
		finally{
			ConnectionManager.closeStatement(pst);
			ConnectionManager.closeConnection(cn);
		}
	}

	public List<List<String>> updateIntervalSupress(final String recordID, Map<Integer, Object> value, boolean isSupressed){
		final List<List<String>> updatedIntervals = new ArrayList<List<String>>();
		String query = null;
		StringBuilder sb = new StringBuilder();
		StringBuilder selectSB = new StringBuilder();
		try{
			sb.append(DatabaseQueryReader.getQueryForKey("cyto.supress.triage.intervals"));
			selectSB.append(DatabaseQueryReader.getQueryForKey("cyto.supress.triage.intervals.select"));
			List<Object> objs = new ArrayList<Object>();
			
			Object type = value.get(2);
			if(type != null){
				String key = "cyto.supress.triage.intervals.condition.type";
				sb.append(DatabaseQueryReader.getQueryForKey(key));
				selectSB.append(DatabaseQueryReader.getQueryForKey(key));
				objs.add(type);
			}
			
			Object chr = value.get(5);
			if(chr != null){
				String key = "cyto.supress.triage.intervals.condition.chromosome";
				sb.append(DatabaseQueryReader.getQueryForKey(key));
				selectSB.append(DatabaseQueryReader.getQueryForKey(key));
				objs.add(chr);
			}
			
			Object classification = value.get(4);
			if(classification != null){
				String key = "cyto.supress.triage.intervals.condition.classification";
				sb.append(DatabaseQueryReader.getQueryForKey(key));
				selectSB.append(DatabaseQueryReader.getQueryForKey(key));
				objs.add(classification);
			}
			
			Object genes = value.get(1);
			if(genes != null){
				String key = "cyto.supress.triage.intervals.condition.genes";
				String geneIds = genes.toString();
				if(!geneIds.isEmpty()){
					objs.add(geneIds); 
					List<Object> geneParams = new ArrayList<Object>();
					StringBuilder placeholders = new StringBuilder();
					for(String geneId : geneIds.split(",")){
						if(placeholders.length() > 0){
							placeholders.append(",");
						}
						placeholders.append("?");
						geneParams.add(geneId.trim());
					}
					sb.append("intervalid in ("+placeholders.toString()+") and recordId = ?");
					selectSB.append("intervalid in ("+placeholders.toString()+") and recordId = ?");
					List<Object> geneUpdateParams = new ArrayList<Object>();
					geneUpdateParams.add(isSupressed);
					geneUpdateParams.addAll(geneParams);
					geneUpdateParams.add(recordID);
					List<Object> geneSelectParams = new ArrayList<Object>(geneParams);
					geneSelectParams.add(recordID);
					NewDatabaseConnectionManager.getJDBCTemplate().update(sb.toString(), geneUpdateParams.toArray());
					NewDatabaseConnectionManager.getJDBCTemplate().query(selectSB.toString(), geneSelectParams.toArray(), new ResultSetExtractor() {
								
								@Override
								public Object extractData(ResultSet rs) throws SQLException,
										DataAccessException {
									
									while(rs.next()){
										List<String> intervals = new ArrayList<String>();
										intervals.add(rs.getString(1));
										intervals.add(rs.getString(2));
										intervals.add(rs.getString(3));
										updatedIntervals.add(intervals);
									}
									return 	updatedIntervals;
								}
							});
					return updatedIntervals;
				}
			}
			
			Object state = value.get(3);
			if(state != null){
				if(state.equals("Edited")){
					String key = "cyto.supress.triage.intervals.condition.state.added.edited";
					sb.append(DatabaseQueryReader.getQueryForKey(key));
					selectSB.append(DatabaseQueryReader.getQueryForKey(key));
					objs.add(state);
					objs.add("Added_Edited");
				}
				else{
					String key = "cyto.supress.triage.intervals.condition.state";
					sb.append(DatabaseQueryReader.getQueryForKey(key));
					selectSB.append(DatabaseQueryReader.getQueryForKey(key));
					objs.add(state);
				}
			}
			
			Object size = value.get(0);
			if(size != null){
				String key = "cyto.supress.triage.intervals.condition.size";
				sb.append(DatabaseQueryReader.getQueryForKey(key));
				selectSB.append(DatabaseQueryReader.getQueryForKey(key));
				objs.add(size);
				Object sizeValueCondition = value.get(9);
				if(sizeValueCondition != null){
					sb.append(sizeValueCondition+"? and suppressed!=? and recordId = ?");
					selectSB.append(sizeValueCondition+"? and suppressed!=? and recordId = ?");
				}
				else{
					sb.append("=? and suppressed!=? and recordId = ?");
					selectSB.append("=? and suppressed!=? and recordId = ?");
				}
			}	
			List<Object> updateObjs = new ArrayList<Object>();
			List<Object> selectObjs = new ArrayList<Object>();
			updateObjs.add(isSupressed);
			for(int i=0; i<objs.size(); i++){
				Object obj = objs.get(i);
				updateObjs.add(obj);
				selectObjs.add(obj);
			}
			updateObjs.add(isSupressed);
			updateObjs.add(recordID);
			selectObjs.add(isSupressed);
			selectObjs.add(recordID);
			NewDatabaseConnectionManager.getJDBCTemplate().query(selectSB.toString(), selectObjs.toArray(), new ResultSetExtractor() {
				
				@Override
				public Object extractData(ResultSet rs) throws SQLException,
						DataAccessException {
					
					while(rs.next()){
						List<String> intervals = new ArrayList<String>();
						intervals.add(rs.getString(1));
						intervals.add(rs.getString(2));
						intervals.add(rs.getString(3));
						updatedIntervals.add(intervals);
					}
					return 	updatedIntervals;
				}
			});
			NewDatabaseConnectionManager.getJDBCTemplate().update(sb.toString(),updateObjs.toArray());
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return updatedIntervals;
	}
	
	public boolean updateAllIntervalSupress(String recordID, boolean isSupressed){
		int success = NewDatabaseConnectionManager.getJDBCTemplate().
				update(DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress.all"),
						new Object[]{isSupressed, recordID, isSupressed});
		if(success > 0)
			return true;
		else
			return false;
	}
	
	public List<SpikeInLog> getSpikeInLog(){
		return NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader
				.getQueryForKey("dna.get.all.spikein.logs.in.db"), new RowMapper() {
					
					@Override
					public Object mapRow(ResultSet rs, int num) throws SQLException {
						SpikeInLog spikeInLog = new SpikeInLog();
						spikeInLog.setDate(new Date(rs.getTimestamp(1).getTime()));
						spikeInLog.setId(rs.getString(2));
						spikeInLog.setUserid(rs.getString(3));
						spikeInLog.setSettingid(rs.getString(4));
						spikeInLog.setAttributeValue(rs.getString(5));
						return spikeInLog;
					}
				});
	}
	public Map<String,Object> getAttributeValue(String id, String[] names){
		Map<String,Object> objs = new HashMap<String,Object>();
		try {
			MicroArray ma = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(id);
			for(String n:names){
				objs.put(n, ma.getAttribute(n));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objs;
	}

	public List<String> getSignedOffIntervalDetailsFromDB(String recordID, final String chr, final int start, final int stop, final String prefix) {
		final List<String> l = new ArrayList<String>();
		
		String sql = DatabaseQueryReader.getQueryForKey("cyto.get.sign.off.interval.details");
		NewDatabaseConnectionManager.getJDBCTemplate().query(sql, new Object[]{recordID, chr, start, stop}, new ResultSetExtractor() {
			
			@Override
			public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {
				while(rs.next()){
					l.add(chr);
					l.add(String.valueOf(start));
					l.add(String.valueOf(stop));
					l.add(MSTUtil.getIntervalType(rs.getInt("aber_type")));
					l.add(String.valueOf(rs.getInt("non_nan_probes")));
					l.add(String.valueOf(rs.getDouble("mean_logratio")));	
					l.add(String.valueOf(rs.getBoolean("suppressed")));
					l.add(String.valueOf(rs.getDouble("pval")));
					l.add(String.valueOf(rs.getDouble("aber_score")));
					l.add(String.valueOf(rs.getDouble("aber_score")));
					l.add(MSTUtil.getIntervalState(rs.getInt("aber_state")));
					l.add(String.valueOf(rs.getDouble("copynumber")));
					l.add(rs.getString("classifications"));
				}
				return l;
			}
		});
		
		String recordSql = "select aber_type, non_nan_probes, mean_logratio, suppressed,pval, aber_score, aber_state, copynumber, classifications, interval_note from cyto_record_results where intervalid=" + 
				"(select intervalid from cyto_tracks_liftover_annotations where recordid = ? and chr = ? and "+prefix+"_start = ? and "+prefix+"_stop = ?)";
		NewDatabaseConnectionManager.getJDBCTemplate().query(recordSql, new Object[]{recordID, chr, start, stop}, new ResultSetExtractor() {
			
			@Override
			public Object extractData(ResultSet rs) throws SQLException,
			DataAccessException {
				while(rs.next()){
					l.add(chr);
					l.add(String.valueOf(start));
					l.add(String.valueOf(stop));
					l.add(MSTUtil.getIntervalType(rs.getInt("aber_type")));
					l.add(String.valueOf(rs.getInt("non_nan_probes")));
					l.add(String.valueOf(rs.getDouble("mean_logratio")));	
					l.add(String.valueOf(rs.getBoolean("suppressed")));
					l.add(String.valueOf(rs.getDouble("pval")));
					l.add(String.valueOf(rs.getDouble("aber_score")));
					l.add(String.valueOf(rs.getDouble("aber_score")));
					l.add(MSTUtil.getIntervalState(rs.getInt("aber_state")));
					l.add(String.valueOf(rs.getDouble("copynumber")));
					l.add(rs.getString("classifications"));
				}
				return l;
			}
		});
		
		return l;
	}
	public Map<String,String> getRecordDataFromGenomeBuild(String genomeBuild, ArrayList<String> attrList){
		Map<String,String> recordDataFromGenomeBuild = new HashMap<String,String>();
		final Map<String, String> recordIDArrayID = getRecordIdArrayIDFromGenomeBuild(genomeBuild);
		for(String recordID:recordIDArrayID.keySet()){
			String uID = recordIDArrayID.get(recordID); 
			String val = "";
			for(String attr:attrList){
				Connection cn = ConnectionManager.getConnection();
				PreparedStatement pst = null;
				ResultSet rs = null;
				try{
					String colName = null;
					if(attr.equals("Global Display Name")){
						colName = "gdn";
					}
					else{
						colName = attr;
					}
					pst = cn.prepareStatement("select "+colName+" from cyto_microarray where id=?");
					pst.setString(1, uID);
					rs = pst.executeQuery();
					while (rs.next()) {
						String tempVal = rs.getString(1);
						tempVal = tempVal==null||tempVal.isEmpty()?"NA":tempVal;
						if(val.isEmpty()){
							val+=tempVal;
						}
						else{
							val+="_"+tempVal;
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				finally{
					ConnectionManager.closeResultSet(rs);
					ConnectionManager.closeStatement(pst);
					ConnectionManager.closeConnection(cn);
				}
			}
			recordDataFromGenomeBuild.put(recordID, val); 
		}
		return recordDataFromGenomeBuild;
	}
}
