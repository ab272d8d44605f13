package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.application.worker.FEFileManager;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.persistence.hibernate.GlobalSettingsHistory;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * This class is used for managing connections in RDBMS Way.
 *  
 */
public class RDBMSPersistenceType extends AbstractPersistenceType {

	// Logger
	private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

	
    public List<MSTAberrationTrackInterval> getDynamicTrackIntervalsForTriage(final String ucscVersion, String chr, String dateString, int startPos, int stopPos, String query){	
    	List<MSTAberrationTrackInterval> intervals = null;
    	Object[] args = null;
    	if (dateString != null) {
    		args = new Object[]{ucscVersion, chr, dateString, startPos, stopPos, startPos, stopPos, startPos, stopPos};
    	} else {
    		args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
    	}
    	
    	final boolean withArrayId = query.contains("arrayid");
		intervals = (List<MSTAberrationTrackInterval>)NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
    		@Override    		
    		public List<MSTAberrationTrackInterval> extractData(ResultSet rs) throws SQLException,
    				DataAccessException {
    			List<MSTAberrationTrackInterval> list = new ArrayList<MSTAberrationTrackInterval>();
    			while (rs.next()) {
    				String arrayId = null;
    				if (withArrayId) {
    					try {
							arrayId = rs.getString("arrayId");
						} catch (Exception e) {
							objLogger.debug("Error while getting arrayId for dynamic track query", e);
						}
    				}
    				MSTAberrationTrackInterval interval = new MSTAberrationTrackInterval(rs.getString("recordId"), rs.getInt("start"), rs.getInt("stop"), MSTUtil.getIntervalType(rs.getInt("aber_type")), null, null, null, arrayId, null, rs.getBoolean("suppressed"));
    				list.add(interval);
    			}
    			return list;
    		}
    	});
    	
    	return intervals;
    }
    
	public List<MSTAberrationTrackInterval> getDynamicTrackIntervalsForTriageRendering(final String ucscVersion, String chr, String classification, String attribute, String attrVal, int startPos, int stopPos, final boolean isMicroArray, final boolean suppressed) {
		List<MSTAberrationTrackInterval> intervals = null;
		String query = null;
		Object[] args = null;
		if (classification != null && !classification.isEmpty() && (attribute == null || attribute.isEmpty())) {
	        query = suppressed ? DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1.with.suppressed"):
	        							DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1");
	        
	        query = query + getClassificationQuery(classification);
	        query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part2");
	        
	        if (isMicroArray) {
	           
	            query = suppressed ? DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part1.with.suppressed") :
	            						DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part1");
	            query = query + getClassificationQuery(classification);
	            query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part2");
	        }
    		args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
	        
		} else if (attribute != null && !attribute.isEmpty() && (classification == null || classification.isEmpty())) {
	        query = suppressed ? DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1.with.suppressed"):
	        							DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");
			
	        if (isMicroArray) {
	        	query = query.replaceFirst("a\\.recordId,", "a.recordId, b.arrayid,");
	        }
	        query = query + " " + MSTUtil.getAttributeCondition(attribute, attrVal);
	        query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");	        
	        args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
		} else if (attribute != null && !attribute.isEmpty() && classification != null && !classification.isEmpty()) {			
			
			query = suppressed ? DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1.with.suppressed"):
									DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");

			if (isMicroArray) {
	        	query = query.replaceFirst("a\\.recordId,", "a.recordId, b.arrayid,");
	        }

			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);
			query = query + getClassificationQuery(classification);
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
			args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
		}
		
		intervals = (List<MSTAberrationTrackInterval>)NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override    		
			public List<MSTAberrationTrackInterval> extractData(ResultSet rs) throws SQLException,
					DataAccessException {
				List<MSTAberrationTrackInterval> list = new ArrayList<MSTAberrationTrackInterval>();
				while (rs.next()) {
					MSTAberrationTrackInterval interval = new MSTAberrationTrackInterval(rs.getString("recordId"), rs.getString("intervalid"), rs.getInt("start"), rs.getInt("stop"), MSTUtil.getIntervalType(rs.getInt("aber_type")), null, null, null, isMicroArray?rs.getString("arrayId"):null, null, rs.getBoolean("suppressed"));
					list.add(interval);
				}
				return list;
			}
		});
		
		return intervals;
	}
    
    
    public List<MSTInterval> getDynamicTrackIntervalsForTriage(final String ucscVersion, String chr, String classification, String attribute, String attrVal, int startPos, int stopPos){	
    	List<MSTInterval> intervals = null;
    	String query = null;
    	Object[] args = null;
    	if (classification != null && !classification.isEmpty() && (attribute == null || attribute.isEmpty())) {
	        query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1");
	        
	        query = query + getClassificationQuery(classification);
	        query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part2");
	        args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};    		    
		} else if (attribute != null && !attribute.isEmpty() && (classification == null || classification.isEmpty())) {			
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);	
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
			args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
		} else if (attribute != null && !attribute.isEmpty() && classification != null && !classification.isEmpty()) {
		
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);
			query = query + getClassificationQuery(classification);
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
			
			args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
		}
    	
		intervals = (List<MSTInterval>)NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override    		
			public List<MSTInterval> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<MSTInterval> list = new ArrayList<MSTInterval>();
				while (rs.next()) {
					String aberType = MSTUtil.getIntervalType(rs.getInt(5));
					int chrIdx = CGHUtil.getChrAsInt(ucscVersion, "chr"+chr)-1;
					MSTInterval interval = new MSTInterval(rs.getString(1), chrIdx, rs.getInt(3), rs.getInt(4), rs.getFloat(6), aberType);
					list.add(interval);
				}
				return list;
			}    			
    	});
    	
    	return intervals;
    }
    
    public static String getClassificationQuery(String classification) {
    	String[] classList = classification.split(";");
    	if (classList.length < 2) {
    		String escaped = classification.replace("'", "''");
    		return (" and (classifications like '%;" + escaped + "%' or " + "classifications like '" + escaped + ";%')");
    	} else {
    		String inlistsStr = " and classifications like any ('{";
    		StringBuilder sb = new StringBuilder();
    		
    		for (String str : classList) {
    			if (sb.length() > 0) {
    				sb.append(",");
    			}
    			sb.append("\"" + str.trim().replace("'", "''") + ";%\"");
    		}
    		inlistsStr += sb.toString() + "}')";
    		return inlistsStr;
    	}
    }
    
    
    public List<MSTInterval> getDynamicTrackIntervals(final String ucscVersion, String chr, String classification, String attribute, String attrVal, int[] range, boolean withSuppressed){	
    	List<MSTInterval> intervals = null;
    	String query = null;
    	Object[] args = null;
    	if (classification != null && !classification.isEmpty() && (attribute == null || attribute.isEmpty()) && !withSuppressed) {
	        query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data");
	        
	        query = query + getClassificationQuery(classification);
	        query = query + " order by start,stop";
	        args = new Object[]{ucscVersion, chr};
    	} else if (classification != null && !classification.isEmpty() && (attribute == null || attribute.isEmpty()) && withSuppressed) {
	        query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.with.suppressed");
	        
	        query = query + getClassificationQuery(classification);
	        query = query + " order by start,stop";
	        args = new Object[]{ucscVersion, chr};
		} else if (attribute != null && !attribute.isEmpty() && (classification == null || classification.isEmpty()) && !withSuppressed) {			
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);	
			query = query + " order by start,stop";
			args = new Object[]{ucscVersion, chr};
		} else if (attribute != null && !attribute.isEmpty() && (classification == null || classification.isEmpty()) && withSuppressed) {			
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.with.suppressed");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);	
			query = query + " order by start,stop";
			args = new Object[]{ucscVersion, chr};
		} else if (attribute != null && !attribute.isEmpty() && classification != null && !classification.isEmpty() && !withSuppressed) {
		
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);
			query = query + getClassificationQuery(classification);
			query = query + " order by start,stop";
			
			args = new Object[]{ucscVersion, chr};
		} else if (attribute != null && !attribute.isEmpty() && classification != null && !classification.isEmpty() && withSuppressed) {
			
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.with.suppressed");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);
			query = query + getClassificationQuery(classification);
			query = query + " order by start,stop";
			
			args = new Object[]{ucscVersion, chr};
		}
    	if (range != null) {
    		query += " LIMIT " + range[0] + " OFFSET " + range[1];
    	}
    	
		intervals = (List<MSTInterval>)NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override    		
			public List<MSTInterval> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<MSTInterval> list = new ArrayList<MSTInterval>();
				while (rs.next()) {
					String aberType = MSTUtil.getIntervalType(rs.getInt("aber_type"));
					int chrIdx = CGHUtil.getChrAsInt(ucscVersion, "chr"+chr)-1;
					MSTInterval interval = new MSTInterval(rs.getString("recordId"), chrIdx, rs.getInt("start"), rs.getInt("stop"), rs.getFloat("mean_logratio"), aberType,rs.getString("userid"),rs.getString("modifiedby"),rs.getString("arrayid"),rs.getBoolean("suppressed"));
					list.add(interval);
				}
				return list;
			}    			
    	});
    	
    	return intervals;
    }
		
	public void saveGlobalSettingsHistoryLog(ArrayList<GlobalSettingsLog>globalSettingLogList){
		for(GlobalSettingsLog settingLog : globalSettingLogList){
			
			GlobalSettingsHistory settingHistory = new GlobalSettingsHistory();								
			settingHistory.setId(settingLog.getId());
			settingHistory.setSettingid(settingLog.getSettingid());
			settingHistory.setOldvalue(settingLog.getOldvalue());
			settingHistory.setNewvalue(settingLog.getNewvalue());
			settingHistory.setDate(settingLog.getDate());
			settingHistory.setUserid(settingLog.getUserid());
			settingHistory.setType(settingLog.getType());
			try {
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.global.settings.by.id"), new Object[] {settingLog.getId()});
				Object[] args = new Object[]{settingHistory.getId(),settingHistory.getSettingid(),settingHistory.getOldvalue(),settingHistory.getNewvalue(),settingHistory.getDate(),settingHistory.getUserid(),settingHistory.getType()};
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.globalSettingsHistory"), args);
			} catch (Exception exc) {
				objLogger.warn("Error Saving Audit History :"+exc.getMessage());
			}		
		}
	}
	
	public Map<String, String> getRecordIdGDNMap(String[] cytoReportIds) {
		final Map<String,String> recordIdGdnMap= new HashMap<String,String>();
		
		if (cytoReportIds == null || cytoReportIds.length == 0) return recordIdGdnMap;
		String queryTemplate = DatabaseQueryReader.getQueryForKey("dna.get.cyto.record.id.gdn.map.first.part");
		
		// one bind placeholder per report id
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		int count = 0;
		for (String cytoReportId : cytoReportIds) {
			sb.append("?");
			if (count < cytoReportIds.length -1) {
				sb.append(",");
			}
			count++;
		}
		String query = queryTemplate + sb.toString() + "))";
		
		Object[] args = cytoReportIds;
		NewDatabaseConnectionManager.getJDBCTemplate().query(query,args,new ResultSetExtractor() { 			
			@Override
			public Map<String,String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				while(rs.next()){
					 recordIdGdnMap.put(rs.getString(1),rs.getString(2));			 
				 }
				return recordIdGdnMap;
			}
    		});	
		return recordIdGdnMap;
	}

	class GetGlobalSettingHistoryMapper implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			GlobalSettingsHistory settingHistory= new GlobalSettingsHistory();
			  settingHistory.setId(rs.getString(1));
			  settingHistory.setSettingid(rs.getString(2));
			  settingHistory.setOldvalue(rs.getString(3));
			  settingHistory.setNewvalue(rs.getString(4));
			  settingHistory.setDate(rs.getTimestamp(5));
			  settingHistory.setUserid(rs.getString(6));
			  settingHistory.setType(rs.getString(7));
			return settingHistory;
		}
	}
	
	public List<GlobalSettingsLog> getGlobalHistorySettingsLogs(int type) {
		 List<GlobalSettingsHistory> list = null;
         List<GlobalSettingsLog> finalLog = new ArrayList<GlobalSettingsLog>();
         if (type > 0) {
             list = getGlobalSettingHistoryListByType(type);
         } else {
             list = getGlobalSettingHistoryList();
         }
         
         for(GlobalSettingsHistory obj :list){          	 	
       	  GlobalSettingsLog log = new GlobalSettingsLog();
       	  log.setId(obj.getId());
       	  log.setSettingid(obj.getSettingid());
       	  log.setOldvalue(obj.getOldvalue());
       	  log.setNewvalue(obj.getNewvalue());
       	  log.setDate(obj.getDate());
       	  log.setUserid(obj.getUserid());
       	  log.setType(obj.getType());
       	  finalLog.add(log);
         }
		return finalLog;
	}
	
	
  private List<GlobalSettingsHistory> getGlobalSettingHistoryList() {

      List<GlobalSettingsHistory> globalsettingHistoryList = (List<GlobalSettingsHistory>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.globalSettingsHistory"), new GetGlobalSettingHistoryMapper());

      return globalsettingHistoryList;
  }


  private List<GlobalSettingsHistory> getGlobalSettingHistoryListByType(Object type) {
      List<GlobalSettingsHistory> globalsettingHistoryList = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.globalSettingsHistory.by.type"), new Object[]{type.toString()}, new GetGlobalSettingHistoryMapper() );        
      return globalsettingHistoryList;
  }
      
  public String getCytoReportTemplateForPack(String packId) {
		String template = null;
		try {
			String queryTemplate = DatabaseQueryReader.getQueryForKey("dna.get.default.cyto.report.template.for.entity");
			template = (String)NewDatabaseConnectionManager.queryForObject(queryTemplate, new String[]{packId}, String.class, null);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}

		return template;
	}
  
  public void updateCytoReportTemplateForPack(String packId, String cytoTemplate) {
		try {
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.default.cyto.report.template.for.entity"), new String[]{packId, cytoTemplate});
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		
  }
  
  public boolean isExternalReferenceWithSameNameExists(String refName) {
	  boolean isReferenceExistWithSameName = false;
	  
	  CghDAO refJpaDao = new PGSQLSingleCellExternalReferenceDAO();
	  try {
			isReferenceExistWithSameName = (Boolean)refJpaDao.getValue(refName, "SINGLE_CELL_REF_WITH_SAME_NAME_EXISTS", null);
	  } catch (CGHException e) {
		e.printStackTrace();
	  }
	  return isReferenceExistWithSameName;
  }
  
  /**
   * This method is used to save an External Reference to the SingleCellReference Table from Triage
   * @return true if the reference was saved, false on any error
   */
  public boolean saveExternalReferenceFromTriage(String refName,String designId,String barcode,String triageRefPath,String referenceChannel,String refArrPosition, String refDesc)
  {
	  CghDAO refJpaDao = new PGSQLSingleCellExternalReferenceDAO();
	  String feFileName="";
	  try{
		
		PGSQLSingleCellExternalReferenceMaster extRefData = new PGSQLSingleCellExternalReferenceMaster();
		extRefData.setReferenceId((String)refJpaDao.getValue(null, "GET_UNIQUE_ID_FOR_SINGLE_CELL_REF_MASTER", null));
		extRefData.setName(refName);
		extRefData.setAmaded(CGHUtil.getAmadedFromBarcode(barcode));
		extRefData.setBarcode(barcode);
		extRefData.setDesignId(designId);
		extRefData.setGlobalDisplayName(refName);
		extRefData.setChannelName(referenceChannel);
		extRefData.setDescription(refDesc);
		extRefData.setArrayPosition(refArrPosition);
		String refSavedBy = (String)PersistenceManager.getReference().getValue("Users", CGHDBUtil.getPersonIdForCurrentUser(), "GET_USERNAME_FROM_USERID", null);
		extRefData.setSavedBy(refSavedBy);
		extRefData.setIsFavorite(false);
		extRefData.setNoOfTimeUsed(0);
		extRefData.setCreationDate(new Date());
		
		 try (ZipFile zipFile = new ZipFile(triageRefPath)) {
	         for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
	        	 ZipEntry entry = (ZipEntry) e.nextElement();
	             String fileName = entry.getName();
	             if (fileName.endsWith("_" + refArrPosition + ".txt")
	            		 && isWithinFolderOf(triageRefPath, triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\") + fileName)) {
	            	 feFileName = fileName;
	            } 
	         }
		 }
         File toCopyFile =  null;
         String extractedFileLoc = "";
         if (!feFileName.isEmpty()) {
        	 extractedFileLoc = triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\") + feFileName;
	       	 	try {
					CGHUtil.extractFile(Paths.get(triageRefPath), feFileName, Paths.get(extractedFileLoc));
					toCopyFile = new File(extractedFileLoc);
				} catch (Exception e) {
					e.printStackTrace();
				}
	       	 }
         
         // fall back to the Samples folder next to the zip when extraction gave no file
         if (feFileName.isEmpty() || (toCopyFile != null && !toCopyFile.exists()) || toCopyFile == null) {
        	 String[] fileList = null;
        	 try {
	        	 fileList = new File(triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\Samples\\\\")).list();
					if (fileList != null) {
				        for (int i = 0; i < fileList.length; i++) {
				             String fileName = fileList[i];
				            if (fileName.endsWith("_" + refArrPosition + ".txt")) {
				            	feFileName = fileName ;
				            	break;
				           } 
				        }
				        if (!feFileName.isEmpty()) {
				        	File samplesFile = new File(triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\Samples\\\\") + feFileName);
				        	extractedFileLoc = triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\") + feFileName;
				        	toCopyFile = new File(extractedFileLoc);
				        	CGHUtil.copyFile(samplesFile, toCopyFile);
				        } else {
				        	extractedFileLoc = triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\") + feFileName;
				        	toCopyFile = new File(extractedFileLoc);
				        } 
					}
        	 } catch(Exception e){
        		 e.printStackTrace();
        	 }
         }
         
		BufferedReader bufferedReader = new BufferedReader(new FileReader(toCopyFile));  
		int lineNumber = 0;
	    String line;
	    FEFileManager feFileManager = new FEFileManager();
		while ((line = bufferedReader.readLine()) != null){
			String[] elements = line.split("\t");
			if (lineNumber == 6) {
				extRefData.setHeader(feFileManager.getFEFileHeaderObject(elements));
			}
			
			if (lineNumber > 6){
				break;
			}
			lineNumber++;
		}
		bufferedReader.close();
		refJpaDao.setValue(refName, "SET_REF_DATA_FROM_TRIAGE", extRefData, extractedFileLoc);
		
		
	} catch (Exception e) {
		e.printStackTrace();
		return false;
		}
	
	return true;
  }

  private static boolean isWithinFolderOf(String zipPath, String target) {
	  try {
		  Path folder = Paths.get(zipPath).toAbsolutePath().normalize().getParent();
		  Path resolved = Paths.get(target).toAbsolutePath().normalize();
		  return folder == null || resolved.startsWith(folder);
	  } catch (InvalidPathException e) {
		  return false;
	  }
  }
}
