package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.Classification;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableRenderer;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableRenderer.MSTIntervalClassification;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model.FavouritesList;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Persistence type backed by a relational database.
 */
public class RDBMSPersistenceType extends AbstractPersistenceType {
	private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

	@Override
	public List<String> getSignedOffIntervalDetailsFromDB(String intervalId, String chrname, int start, int end, String probeType) {
		final List<String> intervalDetails = new ArrayList<String>();
		String getQuery = DatabaseQueryReader.getQueryForKey("cyto.get.sign.off.interval.details");
		NewDatabaseConnectionManager.getJDBCTemplate().query(getQuery, new Object []  { intervalId,chrname,start,end }
			, new ResultSetExtractor() {
				@Override
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					while(rs.next())
					{
						intervalDetails.add(chrname);
						intervalDetails.add(String.valueOf(start));
						intervalDetails.add(String.valueOf(end));
						intervalDetails.add(MSTUtil.getIntervalType(rs.getInt("aber_type")));
						intervalDetails.add(String.valueOf(rs.getInt("non_nan_probes")));
						intervalDetails.add(String.valueOf(rs.getDouble("mean_logratio")));
						intervalDetails.add(String.valueOf(rs.getBoolean("suppressed")));
						intervalDetails.add(String.valueOf(rs.getDouble("pval")));
						intervalDetails.add(String.valueOf(rs.getDouble("aber_score")));
						intervalDetails.add(String.valueOf(rs.getDouble("aber_score")));
						intervalDetails.add(MSTUtil.getIntervalState(rs.getInt("aber_state")));
						intervalDetails.add(String.valueOf(rs.getDouble("copynumber")));
						intervalDetails.add(rs.getString("classifications"));
					}
					return intervalDetails;
				}
		});
		String numsQuery = "select aber_type, non_nan_probes, mean_logratio, suppressed,pval, aber_score, aber_state, copynumber, classifications, interval_note"
			 + " from cyto_record_results where intervalid=" + "(select intervalid from cyto_tracks_liftover_annotations where recordid = ? and chr = ? and " + probeType + 
			 "_start = ? and " + probeType + "_stop = ?)";
		NewDatabaseConnectionManager.getJDBCTemplate().query(numsQuery, new Object []  { intervalId,chrname,start,end }
			, new ResultSetExtractor() {
				@Override
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					while(rs.next())
					{
						intervalDetails.add(chrname);
						intervalDetails.add(String.valueOf(start));
						intervalDetails.add(String.valueOf(end));
						intervalDetails.add(MSTUtil.getIntervalType(rs.getInt("aber_type")));
						intervalDetails.add(String.valueOf(rs.getInt("non_nan_probes")));
						intervalDetails.add(String.valueOf(rs.getDouble("mean_logratio")));
						intervalDetails.add(String.valueOf(rs.getBoolean("suppressed")));
						intervalDetails.add(String.valueOf(rs.getDouble("pval")));
						intervalDetails.add(String.valueOf(rs.getDouble("aber_score")));
						intervalDetails.add(String.valueOf(rs.getDouble("aber_score")));
						intervalDetails.add(MSTUtil.getIntervalState(rs.getInt("aber_state")));
						intervalDetails.add(String.valueOf(rs.getDouble("copynumber")));
						intervalDetails.add(rs.getString("classifications"));
					}
					return intervalDetails;
				}
		});
		return intervalDetails;
	}
	
	@Override
	public Map<String, String> getRecordDataFromGenomeBuild(String genomeBuild, ArrayList<String> attributeNames) {
		Map<String, String> recordAttributeData = new HashMap<String, String>();
		Map<String, String> recordIdArraryIdKeyValPair = getRecordIdArrayIDFromGenomeBuild(genomeBuild);
		for (Map.Entry<String, String> recordIdKeyValPair : recordIdArraryIdKeyValPair.entrySet()) {
			String arrayId = recordIdKeyValPair.getValue();
			String value = "";
			for (String atribute : attributeNames) {
				Connection connection = ConnectionManager.getConnection();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					String attributeName = atribute.equals("Global Display Name") ? "gdn" : atribute;
					String query = "select " + attributeName + " from cyto_microarray where id=?";
					pstmt = connection.prepareStatement(query);
					pstmt.setString(1, arrayId);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String attributeValue = rs.getString(1);
						attributeValue = ((attributeValue != null) && (!attributeValue.isEmpty()) ? attributeValue: "NA");
						value = value.isEmpty() ? value + attributeValue : value + "_" + attributeValue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ConnectionManager.closeAll(connection, pstmt, rs);
				}
			}
			recordAttributeData.put(recordIdKeyValPair.getKey(), value);
		}
		return recordAttributeData;
	}
	
	@Override
	public Map<String, String> getRecordIdArrayIDFromGenomeBuild(String genomeBuild) {
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pstmtOverview = null;
		ResultSet rsOverView = null;
		Map<String, String> recordIdArraryIdKeyValPair = new HashMap<String, String>();
		try {
			String queryForGetRecordId = DatabaseQueryReader.getQueryForKey("dna.get.record.id.from.dna.record");
			pstmtOverview = connection.prepareStatement(queryForGetRecordId);
			pstmtOverview.setString(1,genomeBuild);
			rsOverView = pstmtOverview.executeQuery();
			while (rsOverView.next()) {
				recordIdArraryIdKeyValPair.put(rsOverView.getString(1), rsOverView.getString(2));
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			ConnectionManager.closeResultSet(rsOverView);
			ConnectionManager.closeStatement(pstmtOverview);
			ConnectionManager.closeConnection(connection);
		}
		return recordIdArraryIdKeyValPair;
	}
	
	@Override
	public List<MSTIntervalClassification> getMSTIntervalClassifications(String recordId ) {
		final List<MSTIntervalClassification> msGenericTableProperties = new ArrayList<MSTIntervalTableRenderer.MSTIntervalClassification>();
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.classifications.for.record")  , new Object [] { recordId }
	, new ResultSetExtractor() {
		@Override
		public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
			while (rs.next()) {
				String geneName = rs.getString(2);
				String intervalId = rs.getString(1);
				String formalName = rs.getString(3);
				String classification = rs.getString(4);
				
				if (null != classification && !classification.isEmpty()) {
					if (classification.contains("#")) {
						String[] classificationSplit = classification.split("#");
						for (String classifiInt : classificationSplit) {
							MSTIntervalClassification mstGenericObj = new MSTIntervalClassification(geneName,intervalId,formalName,classifiInt);
							msGenericTableProperties.add(mstGenericObj);
						}
					} else {
						MSTIntervalClassification mstGenericObj = new MSTIntervalClassification(geneName,intervalId,formalName,classification);
						msGenericTableProperties.add(mstGenericObj);
					}
				}
			}
			return msGenericTableProperties;
		}
	});
	return msGenericTableProperties;
	}

	@Override
	public List<FavouritesList> getFavouriteList(String userName) {
		List<FavouritesList> favouritesLists = new ArrayList<FavouritesList>();
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			String queryForFavourites = DatabaseQueryReader.getQueryForKey("dna.get.from.dna.favourite.list");
			pstmt = connection.prepareStatement(queryForFavourites);
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				FavouritesList favouritesList = new FavouritesList(
						rs.getString(1),
						rs.getString(2),
						rs.getString(3),
						rs.getString(4),
						rs.getString(5),
						rs.getString(6));
				favouritesList.setGeneData(Boolean.valueOf(rs.getString(7)));
				favouritesLists.add(favouritesList);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			ConnectionManager.closeStatement(pstmt);
			ConnectionManager.closeConnection(connection);
		}
		return favouritesLists;
	}
	
	@Override
	public Map<String, Object> getAttributeValueForDynamicTrack(String stringMicroarrayId,
			List<String> attributeList, String queryForProperties) {
		String queryForGetRecordDetails = DatabaseQueryReader.getQueryForKey("cyto.get.microarray.details.for.microarray.id");
		Map<String,Object> toolTipDetailsMap = null;
		StringBuilder sb = new StringBuilder("");
		List<Object> queryParams = new ArrayList<Object>();
		for (int i = 0; i < attributeList.size(); i++) {
			if (sb.length() >  0) {
				sb.append(",");
			}
			sb.append("properties#>> CAST(? AS text[])");
			if (attributeList.get(i).equalsIgnoreCase("Hyb\'d By")) {
				queryParams.add("{" + "Hyb\'d By" + "}");
			} else {
				queryParams.add("{" + attributeList.get(i) + "}");
			}
			
		}
		if (queryForProperties != null && queryForProperties.length() > 0) {
			if (sb.length() > 0) {
				sb.append("," + queryForProperties + " ");
			} else {
				sb.append(queryForProperties + " ");
			}
		}
		queryForGetRecordDetails = "Select " + sb.toString() + queryForGetRecordDetails;
		queryParams.add(stringMicroarrayId);
		final List<String> columnNameList = attributeList;
		final String otherAttributes = queryForProperties != null ? queryForProperties : "";
		toolTipDetailsMap = (Map)NewDatabaseConnectionManager.getJDBCTemplate().query(
				queryForGetRecordDetails, queryParams.toArray(), 
				new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, Object> tooltipDetails = new LinkedHashMap<String, Object>();
						while (rs.next()) {
							for (int i = 0; i < columnNameList.size(); i++) {
								if (columnNameList.get(i) != null) {
									tooltipDetails.put(columnNameList.get(i), rs.getString(i+1));
								}
							}
							if (otherAttributes.contains("gdn")) {
								tooltipDetails.put("Global Display Name", rs.getString("gdn"));
							}
							
							if (otherAttributes.contains("arrayid")) {
								tooltipDetails.put("Array ID", rs.getString("arrayid"));
							}
							
							if (otherAttributes.contains("greensample")) {
								tooltipDetails.put("Green Sample", rs.getString("greensample"));
							}
							if (otherAttributes.contains("redsample")) {
								tooltipDetails.put("Red Sample", rs.getString("redsample"));
							}
							if (otherAttributes.contains("polarity")) {
								tooltipDetails.put("Polarity", rs.getString("polarity"));
							}
							if (otherAttributes.contains("gender")) {
								tooltipDetails.put("Gender", rs.getString("gender"));
							}
						}
						return tooltipDetails;
					}
				});
		if (attributeList.contains("Genome Build")) {
			String genomeBuild = toolTipDetailsMap != null ? (String) (toolTipDetailsMap.get("Genome Build")) : null;
			if (genomeBuild == null || genomeBuild.isEmpty()) {
				String genomeBuildQuery = DatabaseQueryReader.getQueryForKey("cyto.get.genome.build.by.record.id");
				ArrayList<String> genomeBuildList = executeSQLquery(
						genomeBuildQuery, stringMicroarrayId);
				if (genomeBuildList != null && !genomeBuildList.isEmpty()) {
					toolTipDetailsMap.put("Genome Build", genomeBuildList.get(0));
				}
			}
		
		}
		return toolTipDetailsMap;
	}

	@Override
	public List<AberrantInterval> getIntervals(String recordId , final String[] chrName) {
		final List<AberrantInterval> aIntervals = new ArrayList<AberrantInterval>();
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.aberrant.intervals.for.record") , new Object [] { recordId }
		, new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				while (rs.next()) {
					AberrantInterval interval = new AberrantInterval();
					int chr = Integer.valueOf(rs.getString(1));
					interval.chr = CGHUtil.getChrAsInt(chrName[chr]) - 1;
					interval.begPos = rs.getInt(2);
					interval.endPos = rs.getInt(3);
					interval.mean = rs.getFloat(4);
					aIntervals.add(interval);
				}
				return aIntervals;
			}
		});
		return aIntervals;
	}
	
	@Override
	public Object getSingleCellReferences(String amaded, String designId) {
		try {
			String constraints[][]=new String[2][2];
			constraints[0]=new String[]{"amaded", amaded};
			constraints[1]=new String[]{"designId", designId};
			CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			return dao.getValue(amaded , "GET_SINGLE_CELL_REFERENCE_DETAILS", designId);
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,e));
			return null;
		}
	}

	@Override
	public boolean deleteSingleCellReference(String referenceName) {
		try {
			PGSQLSingleCellExternalReferenceDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			dao.deleteByName(referenceName);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,e));
			return false;
		}
	}
	
	@Override
	public String getSingleCellReferenceLocation(String referenceName) {
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			String query=DatabaseQueryReader.getQueryForKey("dna.get.singlecell.reference.location");
			connection = ConnectionManager.getConnection();
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1,referenceName);
			if(pstmt==null)
				return null;
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				return rs.getString(1);
			}
			return null;
		} catch (Exception e) {
			objLogger.error(e);
		} finally {
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pstmt);
			ConnectionManager.closeConnection(connection);
		}
		return null;
	}
	
	@Override
	public List<List<String>> getSingleCellReferenceDetails(String referenceId) {
		List<PGSQLSingleCellExternalReferenceMaster> list = null;
		List<List<String>> referenceInfo = new ArrayList<List<String>>();
		try {
			CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			list = (List<PGSQLSingleCellExternalReferenceMaster>) dao.getValue(referenceId, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID","GET_BY_NAME");
			for (PGSQLSingleCellExternalReferenceMaster reference : list) {
				List<String> info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83686));
				info.add(reference.getName());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83745));
				info.add(reference.getArrayPosition());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83746));
				info.add(reference.getChannelName());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83747));
				info.add(reference.getSavedBy());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83748));
				info.add(reference.getCreationDate().toString());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83749));
				info.add(("" + reference.getNoOfTimeUsed()));
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83750));
				info.add((reference.getIsFavorite() ? "Yes" : "No"));
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(81665));
				info.add(reference.getAmaded());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(81299));
				info.add(reference.getDesignId());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add("Description");
				info.add(reference.getDescription());
				referenceInfo.add(info);
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000,	e));
		}
		return referenceInfo;
	}

	@Override
	public List<String> getAllSingleCellReferences() {
		List<String> referenceList = new ArrayList<String>();
		try {
			CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			referenceList = (List<String>)dao.getValue(null, "GET_SAVED_SINGLE_CELL_REF_NAMES", null);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		return referenceList;
	}

	@Override
	public String getSingleCellReferenceUserID(String referenceName) {
		Connection connection = null;
		Statement stmnt = null;
		ResultSet rs = null;
		try {
			
			List<PGSQLSingleCellExternalReferenceMaster> list = null;
			CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			list = (List<PGSQLSingleCellExternalReferenceMaster>) dao.getValue(referenceName, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID","GET_BY_NAME");
			
			if(list.isEmpty())
				return "GLOBAL";
			String savedByUser=list.get(0).getSavedBy();
			
			String userid=(String) PersistenceManager.getReference().getValue("Users", savedByUser , "GET_USERID_FROM_USERNAME", null);
			return userid;
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		} finally {
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(stmnt);
			ConnectionManager.closeConnection(connection);
		}
		return "GLOBAL";
	}

	public boolean byPass_Authentication() {
		boolean byPass_Auth = false;
		if (CGHUtil.getProperty("BYPASS_AUTHENTICATION", false)){
			String bypassAuth;
			try {
				bypassAuth = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("select value from dbschema where name ='BYPASS_AUTHENTICATION'",String.class);
				if(bypassAuth!=null &&  !bypassAuth.isEmpty()){
					byPass_Auth=Boolean.valueOf(bypassAuth);
				}
			} catch (EmptyResultDataAccessException e) {
			}
		}
		return byPass_Auth;
	}

	@Override
	public boolean isClassificationExistsOnAnyInterval(List<String> intervalIds, String classificationName) {
		boolean isExists = false;
		try {
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			parameters.addValue("classi", classificationName);
			parameters.addValue("ids", intervalIds);
			isExists = NewDatabaseConnectionManager.getNamedParameterJdbcTemplate().queryForObject(
				DatabaseQueryReader.getQueryForKey("cyto.check.if.classification.is.assigned"), parameters,
				Boolean.class);
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return isExists;
	}
	
	@Override
	public Set<String> getAllDisabledEntity(String entityType)
	{
		Set<String> disabledEntities = new HashSet<String>();
		List<Map<String, Object>> entityList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.disabled.entity"));
		for (Map<String, Object> map : entityList) {
			disabledEntities.add((String)map.get("id"));
		}
		return disabledEntities;
	}
	
	@Override
	public boolean isExternalReferenceNameExists(String referenceName) {
		boolean isExists = false;
		CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
		try
		{
			isExists = (boolean)dao.getValue(referenceName, "SINGLE_CELL_REF_EXISTS", null);
		}
		catch(CGHException e)
		{
		  e.printStackTrace();
		}

		return isExists;
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void increaseNoOfTimesUsedCountForExReference(String referenceId) {
		try {
			CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			  if(dao.getValue(referenceId, "SINGLE_CELL_REF_EXISTS", null) != null)
			  {
				  List<PGSQLSingleCellExternalReferenceMaster> list = (List<PGSQLSingleCellExternalReferenceMaster>) dao.getValue(referenceId, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID","GET_BY_ID");
				  PGSQLSingleCellExternalReferenceMaster reference = list.get(0);
				  reference.setNoOfTimeUsed(reference.getNoOfTimeUsed() + 1);
				  objLogger.debug("In method increaseNoOfTimesUsedCountForExReference" + this.getClass().getName());
				  dao.setValue(reference.getReferenceId(), "SET_NO_OF_TIMES_USED", reference.getNoOfTimeUsed(), null);
			  }
		} catch (Exception e) {
			objLogger.error(new CGHException(1000,e));
		}
	}
	
	@Override
	public ArrayList<Classification> getAllClassifications() {
		final ArrayList<Classification> classifications = new ArrayList<Classification>();
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.classifications")
		, new Object[]{	},
		new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				while (rs.next()) {
					Classification classification = new Classification(rs.getString(1),rs.getString(2), rs.getString(5),rs.getString(3),rs.getBoolean(4),rs.getBoolean(6));
					classifications.add(classification);
				}
				return classifications;
			}
		});
		return classifications;
	}
}
