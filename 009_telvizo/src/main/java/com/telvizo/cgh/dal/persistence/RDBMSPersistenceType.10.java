package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.application.worker.FEFileManager;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.dal.persistence.hibernate.GlobalSettingsHistory;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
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
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class RDBMSPersistenceType extends AbstractPersistenceType 
{		
	private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName() );																						

	class GetGlobalSettingHistoryMapper implements RowMapper  
    {  
         public Object mapRow(ResultSet rs, int rownumber) throws SQLException 
         {  
        		GlobalSettingsHistory globalSettingsHistory = new GlobalSettingsHistory();
        		globalSettingsHistory.setId(rs.getString(1));
        		globalSettingsHistory.setSettingid(rs.getString(2));
        		globalSettingsHistory.setOldvalue(rs.getString(3));
        		globalSettingsHistory.setNewvalue(rs.getString(4));
        		globalSettingsHistory.setDate(rs.getTimestamp(5));
        		globalSettingsHistory.setUserid(rs.getString(6));
        		globalSettingsHistory.setType(rs.getString(7));					 
    			return globalSettingsHistory;
         
         }  
	}
	
public List<MSTInterval> getDynamicTrackIntervalsForTriage(String genomeBuild,
		String chrName, String dynamicTrackClassification,
		String propertyName, String propertyValue,int start, int stop) {
		String sql = null;
		
		String basequery = null;
		
		if (dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty() && (propertyName == null || propertyName.isEmpty())) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1")+ getClassificationQuery(dynamicTrackClassification);
			sql = basequery + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part2");
		} 
		else if (propertyName != null && !propertyName.isEmpty() && (dynamicTrackClassification == null || dynamicTrackClassification.isEmpty())) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1")+ getAttributeCondition(propertyName);
			sql = basequery + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
		} 
		else if (propertyName != null && !propertyName.isEmpty() && dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty()) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1")+ getAttributeCondition(propertyName);
			basequery = basequery + getClassificationQuery(dynamicTrackClassification);			
			sql = basequery + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
		}

		final List<MSTInterval> intervalList = new ArrayList<MSTInterval>();
		if (sql != null) 
		{
			Object attVal = null;
			attVal = propertyValue;
			if("Polarity".equals(propertyName))
				attVal=Integer.parseInt(propertyValue);
			
			Object propValue[] = new Object[] { genomeBuild, attVal, chrName,start, stop,start, stop,start, stop };
			if (propertyName == null || propertyName.isEmpty()) 
				propValue = new Object[] { genomeBuild, chrName, start, stop,start, stop,start, stop };
			
			Object[] finalArg = propValue;
			if (sql.contains("->>")) 
			{
				Object propValue1[] = new Object[] { genomeBuild, propertyName, propertyValue, chrName,start, stop,start, stop,start, stop };
				finalArg = propValue1;
			}
			
			NewDatabaseConnectionManager.getJDBCTemplate().query(sql,
					finalArg, new ResultSetExtractor(){
				public Object extractData(ResultSet rs) throws SQLException,DataAccessException	
				{	  
					while (rs.next()) 
					{
				        	String intervalType = MSTUtil.getIntervalType(rs.getInt(5));
							int chrNo = CGHUtil.getChrAsInt(genomeBuild, "chr" +chrName) - 1;
			    			final MSTInterval interval = new MSTInterval(rs.getString(1), chrNo, rs.getInt(3), rs.getInt(4), rs.getFloat(6), intervalType);
			    			intervalList.add(interval);
				     }		    	  		    	  
				     return intervalList;
				}		
		    });
			
		}
		return intervalList;
	}
	public static String getAttributeCondition(String propertyName)
	{
		String condition = "d.properties ->> ? = ?";
		if (propertyName.equals("Array ID")) 
			condition = "d.arrayid=?";
		else if (propertyName.equals("Gender")) 
			condition = "d.gender=?";
		else if (propertyName.equals("Global Display Name")) 
			condition = "d.gdn=?";
		else if (propertyName.equals("Green Sample")) 
			condition = "d.greensample=?";
		else if (propertyName.equals("Polarity")) 
			condition = "d.polarity=?";
		else if (propertyName.equals("Red Sample")) 
			condition = "d.redsample=?";
		return condition;
	}

	public static String getClassificationQuery(String dynamicTrackClassification)
	{
		String str = escapeLiteral(dynamicTrackClassification);
		String[] dynamicTrackClassificationlst = dynamicTrackClassification.split(";");
		
		if (dynamicTrackClassificationlst.length < 2)
			return " and (classifications like '%;" + str + "%' or classifications like '" + str + ";%')";
		
		String basequery = " and classifications like any ('{";
		StringBuilder sbQuery = new StringBuilder();	
		
		for (String element : dynamicTrackClassificationlst) 
		{
			if(sbQuery.length() > 0)
				sbQuery.append(",");
			sbQuery.append("\"").append(escapeLiteral(element.trim())).append(";%\"");
		}
		
		sbQuery.append("}')");
		
		basequery = basequery + sbQuery.toString();
		return basequery;
	}

	private static String escapeLiteral(String value)
	{
		return value.replace("'", "''");
	}
		
	public List<MSTInterval> getDynamicTrackIntervals(String genomeBuild, String chrName, String dynamicTrackClassification, 
													  String propertyName, String propertyValue,int[] pageSizeOffset , boolean includeSuppressedData) 
	{
		String sql = null, basequery = null, orderByClause = null;
		
		if (dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty() && (propertyName == null || propertyName.isEmpty()) && !includeSuppressedData) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data");
			basequery = basequery + getClassificationQuery(dynamicTrackClassification);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		} 
		else if (dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty() && (propertyName == null || propertyName.isEmpty()) && includeSuppressedData) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.with.suppressed");
			basequery = basequery + getClassificationQuery(dynamicTrackClassification);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		} 
		else if (propertyName != null && !propertyName.isEmpty() && (dynamicTrackClassification == null || dynamicTrackClassification.isEmpty()) && !includeSuppressedData) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute");
			basequery = basequery + getAttributeCondition(propertyName);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		} 
		else if (propertyName != null && !propertyName.isEmpty() && (dynamicTrackClassification == null || dynamicTrackClassification.isEmpty()) && includeSuppressedData) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.with.suppressed");
			basequery = basequery + getAttributeCondition(propertyName);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		} 
		else if (propertyName != null && !propertyName.isEmpty() && dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty() && !includeSuppressedData ) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute");
			basequery = basequery + getAttributeCondition(propertyName);
			basequery = basequery + getClassificationQuery(dynamicTrackClassification);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		} 
		else if (propertyName != null && !propertyName.isEmpty() && dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty() && includeSuppressedData ) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.with.suppressed");
			basequery = basequery + getAttributeCondition(propertyName);
			basequery = basequery + getClassificationQuery(dynamicTrackClassification);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		}

		final List<MSTInterval> intervalList = new ArrayList<MSTInterval>();
		if (sql != null) 
		{
			Object attVal = null;
			if("Polarity".equals(propertyName))
				attVal=Integer.parseInt(propertyValue);
			else
				attVal=propertyValue;

					
			Object propValue[] = new Object[] { genomeBuild, chrName, attVal };
			if (propertyName == null || propertyName.isEmpty()) 
				propValue = new Object[] { genomeBuild, chrName };
			
			Object[] finalArg = propValue;
			if (sql.contains("->>")) 
			{
				Object propValue1[] = new Object[] { genomeBuild, chrName, propertyName, propertyValue };
				finalArg = propValue1;
			}
			
			if(pageSizeOffset != null)
			{
				sql = sql + " LIMIT " +pageSizeOffset[0]+ " OFFSET "+pageSizeOffset[1];
			}
			
			NewDatabaseConnectionManager.getJDBCTemplate().query(sql,
					finalArg, new ResultSetExtractor(){
				public Object extractData(ResultSet rs) throws SQLException,DataAccessException	
				{	  
					while (rs.next()) 
					{
						String intervalType = MSTUtil.getIntervalType(rs.getInt("aber_type"));
						int chrNo = CGHUtil.getChrAsInt(genomeBuild, "chr" +chrName) - 1;
			    		final MSTInterval interval = new MSTInterval(rs.getString("recordId"), chrNo, rs.getInt("start"), rs.getInt("stop"), rs.getFloat("mean_logratio"), intervalType, rs.getString("userid"), rs.getString("modifiedby"), rs.getString("arrayid"), rs.getBoolean("suppressed"));
			    		intervalList.add(interval);
				     }		    	  		    	  
				     return intervalList;
				}		
		    });
			
		} 
		return intervalList;
	}
	
				
	public void saveGlobalSettingsHistoryLog(final ArrayList<GlobalSettingsLog> gsHistoryLog){		
			for(GlobalSettingsLog log:gsHistoryLog){
				GlobalSettingsHistory gs=new GlobalSettingsHistory();
				gs.setId(log.getId());
				gs.setSettingid(log.getSettingid());
				gs.setOldvalue(log.getOldvalue());
				gs.setNewvalue(log.getNewvalue());
				gs.setDate(log.getDate());
				gs.setUserid(log.getUserid());
				gs.setType(log.getType());
				
				try
				{
					Object[] params = new Object[] { log.getId() };
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.global.settings.by.id"),params);
					
					Object[] params1 = new Object[] { gs.getId(), gs.getSettingid(),gs.getOldvalue(),gs.getNewvalue(), gs.getDate(), gs.getUserid(), gs.getType()};			
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.globalSettingsHistory"),params1);
				}
				catch(Exception ex)
				{
					objLogger.warn("Error Saving Audit History :"+ ex.getMessage());
				}
			}
	}
	
	public Map<String, String> getRecordIdGDNMap(final String recordIds[])
	{
		final Map<String, String> recordIdGdnMap = new HashMap<String, String>();
		if(recordIds == null || recordIds.length == 0)
			return recordIdGdnMap;

		String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.record.id.gdn.map.first.part");
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		int i=0;
		// one bind parameter per record id
		for(String recId : recordIds)
		{
			sb.append("?");
			if(i < recordIds.length -1)
				sb.append(",");
			i++;
		}
		
		query = query + sb.toString() + "))";

		NewDatabaseConnectionManager.getJDBCTemplate().query(query, (Object[]) recordIds, new ResultSetExtractor()	
		{
			public Object extractData(ResultSet rs) throws SQLException,DataAccessException	
			{
			    	while (rs.next()) 
				{
				    	 recordIdGdnMap.put(rs.getString(1), rs.getString(2));
				     }		    	  		    	  
				     return recordIdGdnMap;
			  		}
		});
		
		return recordIdGdnMap;
    }
		
	public List<GlobalSettingsLog> getGlobalHistorySettingsLogs(int type){
			List<GlobalSettingsHistory> globalSettingsHistoryList = null;
			List<GlobalSettingsLog> globalSettingsLogList = new ArrayList<GlobalSettingsLog>();
			GlobalSettingsLog globalSettingsLog = null;
			if(type>0){
				globalSettingsHistoryList = getGlobalSettingHistoryListByType(type);
			}
			else{
				globalSettingsHistoryList = getGlobalSettingHistoryList();
			}
	
			
			for(GlobalSettingsHistory gs:globalSettingsHistoryList){
				globalSettingsLog = new GlobalSettingsLog();
				globalSettingsLog.setId(gs.getId());
				globalSettingsLog.setSettingid(gs.getSettingid());
				globalSettingsLog.setOldvalue(gs.getOldvalue());
				globalSettingsLog.setNewvalue(gs.getNewvalue());
				globalSettingsLog.setDate(gs.getDate());
				globalSettingsLog.setUserid(gs.getUserid());
				globalSettingsLog.setType(gs.getType());
				globalSettingsLogList.add(globalSettingsLog) ;
			}
			
			return globalSettingsLogList;
	}	
	
	private List<GlobalSettingsHistory> getGlobalSettingHistoryList(){
		return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.globalSettingsHistory"), new GetGlobalSettingHistoryMapper());
	}		

	private List<GlobalSettingsHistory> getGlobalSettingHistoryListByType(Object typeId){
		return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.globalSettingsHistory.by.type"), new Object[] { typeId.toString() }, new GetGlobalSettingHistoryMapper());
	}		
				
	public String getCytoReportTemplateForPack(String packId){
		
		String xmlTemplate=null;
		try
		{
			xmlTemplate= (String)NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.default.cyto.report.template.for.enity"),new String[] {packId },String.class,null);
		}
		catch(Exception e)
		{
			objLogger.error(new CGHException(1000, e));
		}
		return xmlTemplate;
	}
	
	public void updateCytoReportTemplateForPack(String packId, String xmlTemplate)
	{
		try
		{
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.default.cyto.report.template.for.entity"), new String[] { packId,xmlTemplate });			 
		}
		catch(Exception e)
		{
			objLogger.error(new CGHException(1000, e));
		}
	}
	
	public boolean saveExternalReferenceFromTriage(String selectedFeature, String designId, String barcode, String fePath, String channelName, String amadId, String description)
	{
		CghDAO spotDataDAO = new PGSQLSingleCellExternalReferenceDAO();
		String fileNameMatchingAmadId ="";
		
		BufferedReader reader = null;
		try
		{
			PGSQLSingleCellExternalReferenceMaster extRefMaster = new PGSQLSingleCellExternalReferenceMaster();
			extRefMaster.setReferenceId((String) spotDataDAO.getValue(null,"GET_UNIQUE_ID_FOR_SINGLE_CELL_REF_MASTER", null));
			extRefMaster.setName(selectedFeature);
			extRefMaster.setAmaded(CGHUtil.getAmadedFromBarcode(barcode));
			extRefMaster.setBarcode(barcode);
			extRefMaster.setDesignId(designId);
			extRefMaster.setGlobalDisplayName(selectedFeature);
			extRefMaster.setChannelName(channelName);
			extRefMaster.setDescription(description);
			extRefMaster.setArrayPosition(amadId);
			extRefMaster.setSavedBy((String) PersistenceManager.getReference().getValue("Users", CGHDBUtil.getPersonIdForCurrentUser() ,"GET_USERNAME_FROM_USERID", null));
			extRefMaster.setIsFavorite(false);
			extRefMaster.setNoOfTimeUsed(0);
			extRefMaster.setCreationDate(new Date());
			
			try(ZipFile  zfile = new ZipFile(fePath)) {
			      Enumeration zenum = zfile.entries();
			      
			      while (zenum.hasMoreElements()) 
			      {
			    	  ZipEntry entry = (ZipEntry) zenum.nextElement();
			        
			        String zipName = entry.getName();
			        if(zipName.endsWith("_"+ amadId +".txt"))
			        	fileNameMatchingAmadId = zipName;
			      }
			}
			File extractedFile = null;
			String outputFilePath = "";
			if(!fileNameMatchingAmadId.isEmpty())
			{
				outputFilePath  = fePath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\")+ fileNameMatchingAmadId;
				try
				{
					CGHUtil.extractFile(Paths.get(fePath), fileNameMatchingAmadId, Paths.get(outputFilePath));
					extractedFile = CytoUtil.getCanonicalizedFile(null, outputFilePath,false);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			
			// fall back to the Samples folder next to the zip when the file could not be extracted
			if(fileNameMatchingAmadId.isEmpty() || extractedFile == null || (extractedFile != null && !extractedFile.exists()))
			{
				try
				{
					String [] fileListInsideSamples = CytoUtil.getCanonicalizedFile(null, fePath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\Samples\\\\"),true).list();
					if(fileListInsideSamples != null)
					{
							    for(String file : fileListInsideSamples)
							    {
							    	if(file.endsWith("_"+ amadId +".txt"))
							    	{
							    		fileNameMatchingAmadId = file;
							    		break;
							    	}
							    }
							    
							    
						     if(!fileNameMatchingAmadId.isEmpty())
								{
								    File sampleFile = CytoUtil.getCanonicalizedFile(null,fePath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\Samples\\\\") + fileNameMatchingAmadId,true);
								    outputFilePath  = fePath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\")+ fileNameMatchingAmadId;
								    extractedFile = CytoUtil.getCanonicalizedFile(null, outputFilePath,false);
								    CGHUtil.copyFile(sampleFile, extractedFile);
								}
							  else
							    {
							    	outputFilePath  = fePath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\")+ fileNameMatchingAmadId;
							    	extractedFile = CytoUtil.getCanonicalizedFile(null, outputFilePath,false);
							    }
				    		}
				                
					
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				
			}
			
		       if(extractedFile != null)
		       {
					reader = new BufferedReader(new FileReader(extractedFile,StandardCharsets.UTF_8));		
		         
					
					String line;
					int lineNumber = 0;
					FEFileManager feManager = new FEFileManager();
					while ((line = reader.readLine()) != null)
					{
						String row[] = line.split("\t");
						
						// the FE file header row is the seventh line
						if (lineNumber ==6)
						{								
						    extRefMaster.setHeader(feManager.getFEFileHeaderObject(row));
						}
						
						 if(lineNumber > 6)
			          	{
			          		break;
			          	}
						
						lineNumber++;
					}	
		       }
			
			
			spotDataDAO.setValue(selectedFeature,  "SET_REF_DATA_FROM_TRIAGE",extRefMaster,outputFilePath);
		}
		catch (CGHException | IOException | IncompleteImportException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if(reader != null)
					reader.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return true;
	}

	public String getModifiedUserName(String intervalRecordId)
	{			
		return (String)NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.modified.user.id.of.record"), new Object[] { intervalRecordId }, String.class,"");
	}
	
	public void updateMultipleRecordProperties(final List<com.telvizo.cgh.dal.entity.Record> records)
	{
		if(records == null || records.isEmpty())
			return;
		
		NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.record.properties.new"), new BatchPreparedStatementSetter() 
		{
			public void setValues(PreparedStatement ps, int i) throws SQLException
			{
				final com.telvizo.cgh.dal.entity.Record rec = records.get(i);
				ps.setString(1, rec.getRecordId());
				ps.setString(2, JSONUtil.convertObjectToJSON(rec.getProperties()));
			}

			public int getBatchSize()
			{
				return records.size();
			}
		});
	}
	
	public Map<String, String> getDynamicTrackLabelData(String []intervalIds, String labelField)
	{
		if(intervalIds == null || intervalIds.length <= 0)
		{
			return new HashMap<String, String>();
		}
		final String recordIdStr = MSTUtil.getRecordIdListInStringFormat(intervalIds);
		String sqlQuery = "select recordid, " + labelField + " from cyto_microarray m join cyto_records r on m.id = r.arrayid where recordid in ( "+ recordIdStr +")";
		if(labelField.endsWith("'{Genome Build}'"))
			sqlQuery = "select recordid, d.genomebuild from cyto_designs d join cyto_records r on d.id = r.designid where recordid in ( "+ recordIdStr +")";
		
		final Map<String, String> recordId_labelValue_map = new HashMap<String, String>();
		
		NewDatabaseConnectionManager.getJDBCTemplate().query(sqlQuery, new ResultSetExtractor(){
				public Object extractData(final ResultSet rs) throws SQLException, DataAccessException	{	  
					while (rs.next()) 
					{
						recordId_labelValue_map.put(rs.getString(1), rs.getString(2));
				     }		    	  		    	  
				     return recordId_labelValue_map;
				}		
		    });
			
		return recordId_labelValue_map;
	}
	
	public String getAnalysisMethodsForSinglePack(String amadId)
	{
		try
		{
			return NewDatabaseConnectionManager.getJDBCTemplate()
	                .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.getanalysismethod.forSinglePack.by.amadid"),new String[]{ amadId }, String.class);
		}
		catch(EmptyResultDataAccessException exc)
		{
			logger.debug("no value returned for the query : dna.get.getanalysismethod.forSinglePack.by.amadid : "  +amadId);
			return "";
		}
		catch(Exception e)
		{
			objLogger.error(new CGHException(1000, e));
		}
		return "";
	}
}
