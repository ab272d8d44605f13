package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.dal.entity.Classification;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTClassificationCountIntervalInfo;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableRenderer;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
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

/**
 * This class is used by the persistence manager for reading,
 * writing and deleting application model objects
 * which are stored in rdbms.
 */
public class RDBMSPersistenceType extends AbstractPersistenceType {
	private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

	/**
	 * Reads the id pairs stored for the given record, keyed by the first column of the result.
	 */
	public Map<String, String> getRecordIdArrayIDFromGenomeBuild(String recordId) {
		Connection con = ConnectionManager.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<String, String> recordArrayIds = new HashMap<String, String>();
		try {
			stmt = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.get.record.id.from.dna.record"));
			stmt.setString(1, recordId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				recordArrayIds.put(rs.getString(1), rs.getString(2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(con);
		}
		return recordArrayIds;
	}
	
	public List<MSTIntervalTableRenderer.MSTIntervalClassification> getMSTIntervalClassifications(final String recordId) {
		final List<MSTIntervalTableRenderer.MSTIntervalClassification> mstIntervalClassifications = new ArrayList<MSTIntervalTableRenderer.MSTIntervalClassification>();
		
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.classifications.for.record"),
                new Object[]{recordId}, new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                        MSTIntervalTableRenderer.MSTIntervalClassification mIC  =  new MSTIntervalTableRenderer.MSTIntervalClassification(
                                    rs.getString(1),
                                    rs.getString(2),
                                    rs.getString(3),
                                    rs.getString(4));
	                        String aest = rs.getString(2);
	                    	String chr = rs.getString(1);
	                    	String aestPos = rs.getString(3);
	                    	String classifications = rs.getString(4);
	                    	
	                    	
	                    	if(classifications != null && !classifications.isEmpty() )
	                    	{
	                    		// several classifications of one interval are joined with '#'
	                    		if(classifications.contains("#")){
	                    			String[] classificationsSplit = classifications.split("#");
	                    			for(int i = 0 ; i<classificationsSplit.length;i++){
	                    				MSTIntervalTableRenderer.MSTIntervalClassification mstIntervalClassification = new MSTIntervalTableRenderer.MSTIntervalClassification(
	                        				aest,
	                        				chr,
	                        				aestPos,
	                        				classificationsSplit[i]
	                        				);
	                    				mstIntervalClassifications.add(mstIntervalClassification);
	                    			}
	                    		}
	                    		else
	                    		{
	                    			MSTIntervalTableRenderer.MSTIntervalClassification mstIntervalClassification = new MSTIntervalTableRenderer.MSTIntervalClassification(
	                    				aest,
	                    				chr,
	                    				aestPos,
	                    				classifications
	                    				);
	                    			mstIntervalClassifications.add(mstIntervalClassification);
	                    		}
	                    	}
                        }
                        return mstIntervalClassifications;
                    }

                });
		return mstIntervalClassifications;
	}
	public  List<FavouritesList> getFavouriteList(String gblId){
		List<FavouritesList> quickList=new ArrayList<FavouritesList>();
		Connection con = ConnectionManager.getConnection();
		PreparedStatement stmt = null;
	    ResultSet rs =null;
	    try {
	    	stmt = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.get.from.dna.favourite.list"));
	    	stmt.setString(1, gblId);
	 		rs = stmt.executeQuery();
	 		while(rs.next()){
	 			FavouritesList favouriteList=new FavouritesList(
	 						rs.getString(1),rs.getString(2),rs.getString(3),
	 						rs.getString(4),rs.getString(5),rs.getString(6));
	 					favouriteList.setGeneData(Boolean.valueOf(rs.getString(7)));
	 					quickList.add(favouriteList);
	 		}
	    } catch (SQLException  e) {
			e.printStackTrace();
                        return null;
		}finally{
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(con);
		}
	    return quickList;
	}
	
	public Map<String, Object> getAttributeValueForDynamicTrack(String recordId,final List<String> attributes,String arrayIdAttribute){
		String querstringAttributeValue=DatabaseQueryReader.getQueryForKey("cyto.get.microarray.details.for.microarray.id");
		final Map<String, Object> attributeValue=new LinkedHashMap<String, Object>();
		StringBuilder attributeKeyValue = new StringBuilder("");
		List<Object> queryArgs = new ArrayList<Object>();
		for(int i =0; i < attributes.size();i++){
			
			
			if(attributeKeyValue.length() > 0)
				attributeKeyValue.append(",");
			attributeKeyValue.append("properties#>> ?::text[]");
			queryArgs.add("{" + attributes.get(i) + "}");
		}
		queryArgs.add(recordId);
		if(arrayIdAttribute!=null){
			
			if(arrayIdAttribute!=null && arrayIdAttribute.length() > 0){
				if(attributeKeyValue.length() > 0)
					attributeKeyValue.append(",").append(arrayIdAttribute + " ");
				else
					attributeKeyValue.append(arrayIdAttribute + " ");
				}		
			
		}
		Map<String, Object> gblMap = (Map<String, Object>)NewDatabaseConnectionManager.getJDBCTemplate().query("Select " +attributeKeyValue.toString() +querstringAttributeValue
                ,queryArgs.toArray(), new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                    	
                        while (rs.next()) {
                        	for(int i =0;i < attributes.size();i++){
                        		if(attributes.get(i) !=null)
                        			attributeValue.put( attributes.get(i) , rs.getString(i+1));
                        			
                        	}
                        	if(arrayIdAttribute != null){
                        	if(arrayIdAttribute.contains("gdn")){
                        		attributeValue.put("Global Display Name",rs.getString("gdn"));
                        	}
                        	if(arrayIdAttribute.contains("arrayid")){
                        		attributeValue.put("Array ID",rs.getString("arrayid"));
                        	}
                        	if(arrayIdAttribute.contains("greensample")){
                        		attributeValue.put("Green Sample",rs.getString("greensample"));
                        	}
                        	if(arrayIdAttribute.contains("redsample")){
                        		attributeValue.put("Red Sample",rs.getString("redsample"));
                        	}
                        	if(arrayIdAttribute.contains("polarity")){
                        		attributeValue.put("Polarity",rs.getString("polarity"));
                        	}
                        	if(arrayIdAttribute.contains("gender")){
                        		attributeValue.put("Gender",rs.getString("gender"));
                        	}
                        	}
                        	
                        }
                    	return attributeValue;
                    }
                });
		if(attributes.contains("Genome Build"))
		{
			String genomeBuildPresent = (String) gblMap.get("Genome Build");
			if(genomeBuildPresent == null || genomeBuildPresent.isEmpty()) {
				String query = "select genomebuild from cyto_designs where id = (select designid from cyto_records where recordid=?)";
				List<String> result = null;
				try {
					result = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query, new Object[]{recordId}, String.class);
				} catch (DataAccessException e) {
					objLogger.error(e);
				}
				if(result != null && result.size() >= 1) {
					gblMap.put("Genome Build", result.get(0));
				}
			}
		}
		return gblMap;
	}
	
	public List<AberrantInterval> getIntervals(final String recordId, final String[] chrnames) {

		final List<AberrantInterval> aberrantIntervals = new ArrayList<AberrantInterval>();
		if (isTriageRecordCheckedOutByCurrentUser(recordId)) {
			List<?> intervals = IntervalDataUtil.getAberrantIntervals(recordId);
			for (int i = 0; i < intervals.size(); i++) {
				MSTInterval intervalAnnotated = (MSTInterval) intervals.get(i);
				AberrantInterval interval = new AberrantInterval();
				interval.chr = CGHUtil.getChrAsInt(chrnames[intervalAnnotated.chr]) - 1;
				interval.begPos = intervalAnnotated.start;
				interval.endPos = intervalAnnotated.stop;
				interval.mean = intervalAnnotated.mean;
				aberrantIntervals.add(interval);
			}
		} else {
			String query = DatabaseQueryReader.getQueryForKey("cyto.get.aberrant.intervals.for.record");
			NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[] { recordId },
					new ResultSetExtractor() {
						public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								AberrantInterval interval = new AberrantInterval();
								interval.chr = CGHUtil.getChrAsInt(chrnames[Integer.valueOf(rs.getString(1))]) - 1;
								interval.begPos = rs.getInt(2);
								interval.endPos = rs.getInt(3);
								interval.mean = rs.getFloat(4);
								aberrantIntervals.add(interval);
							}
							return aberrantIntervals;
						}
					});
		}
		return aberrantIntervals;
	}
	
	public Object getSingleCellReferences(String expRef,String designId) {
		CghDAO dao;
		Object result = null;

		try {
			String arguments[][]=new String[2][2];
			arguments[0] = new String[]{"amaded", expRef};
			arguments[1] = new String[]{ "designId", designId };
			dao = new PGSQLSingleCellExternalReferenceDAO();
			result = dao.getValue(expRef, "GET_SINGLE_CELL_REFERENCE_DETAILS", designId);
		} catch (Exception e) {
		
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}
		return result;
	}
	
	public boolean deleteSingleCellReference(String expRef) {
		boolean result = false;
		try {
			PGSQLSingleCellExternalReferenceDAO dao = new PGSQLSingleCellExternalReferenceDAO();
			dao.deleteByName(expRef);
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}
		return result;
	}
	
	public String getSingleCellReferenceLocation(String nameAmadee) {
		String result = null;
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rset = null;
		try {

			String query = DatabaseQueryReader.getQueryForKey("dna.get.singlecell.reference.location");
			connection = ConnectionManager.getConnection();
			statement = connection.prepareStatement(query);
			statement.setString(1, nameAmadee);
			if (statement == null)
				return null;
			rset = statement.executeQuery();
			if (rset == null || !rset.next())
				return null;
			else {
				result = rset.getString(1);
			}
		} catch (Exception ex) {
			objLogger.error(ex);
		} finally {
			ConnectionManager.closeResultSet(rset);
			ConnectionManager.closeStatement(statement);
			ConnectionManager.closeConnection(connection);
		}
		return result;
	}
	
	public List<List<String>> getSingleCellReferenceDetails(String exRefName) {
		List<List<String>> nameVsValues = new ArrayList<List<String>>();

		try {
			CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();
			List<PGSQLSingleCellExternalReferenceMaster> sqlSingleCellExternalReferenceMasterList = (List<PGSQLSingleCellExternalReferenceMaster>) dao
					.getValue(exRefName, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID", "GET_BY_NAME");
			for (PGSQLSingleCellExternalReferenceMaster sqlSingleCellExternalReferenceMaster : sqlSingleCellExternalReferenceMasterList) {
				List<String> row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(83686));
				row.add(sqlSingleCellExternalReferenceMaster.getName());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(83745));
				row.add(sqlSingleCellExternalReferenceMaster.getArrayPosition());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(83746));
				row.add(sqlSingleCellExternalReferenceMaster.getChannelName());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(83747));
				row.add(sqlSingleCellExternalReferenceMaster.getSavedBy());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(83748));
				row.add(sqlSingleCellExternalReferenceMaster.getCreationDate().toString());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(83749));
				row.add(sqlSingleCellExternalReferenceMaster.getNoOfTimeUsed() + "");
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(83750));
				row.add(sqlSingleCellExternalReferenceMaster.getIsFavorite()?"Yes":"No");
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(81665));
				row.add(sqlSingleCellExternalReferenceMaster.getAmaded());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(81299));
				row.add(sqlSingleCellExternalReferenceMaster.getDesignId());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add("Description");
				row.add(sqlSingleCellExternalReferenceMaster.getDescription());
				nameVsValues.add(row);
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		return nameVsValues;
	}

	public List<String> getAllSingleCellReferences() {
		 List<String> nameVsValues = new ArrayList<String>();
		String query = "GET_SAVED_SINGLE_CELL_REF_NAMES";
		try {
			
			CghDAO dao= new PGSQLSingleCellExternalReferenceDAO();
			nameVsValues=(List<String>)dao.getValue(null, query, null);
		} catch (Exception e) {
			
			objLogger.error(new CGHException(1000, e));
		}
		return nameVsValues;
	}
	
	public String getSingleCellReferenceUserID(String name) {
		String usrID = null;
		Connection connection = null;
		Statement statement = null;
		ResultSet rset = null;
		try {
			CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();
			Object referenceMaster = dao.getValue(name, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID", "GET_BY_NAME");
			List<PGSQLSingleCellExternalReferenceMaster> list = (List<PGSQLSingleCellExternalReferenceMaster>) referenceMaster;

			if (list.size() <= 0)
				return "GLOBAL";

			String userName = (list.get(0)).getSavedBy();
			usrID = (String) PersistenceManager.getReference().getValue("Users", userName, "GET_USERID_FROM_USERNAME",
					null);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			usrID = "GLOBAL";
		} finally {
			ConnectionManager.closeResultSet(rset);
			ConnectionManager.closeStatement(statement);
			ConnectionManager.closeConnection(connection);
		}
		return usrID;
	}
    
    
    public boolean byPass_Authentication(){
	if(CGHUtil.getProperty("BYPASS_AUTHENTICATION",false)){
	try{
	    String authenticationResult=NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("select value from dbschema where name ='BYPASS_AUTHENTICATION'", String.class);
		if(authenticationResult==null || authenticationResult.isEmpty()) return false;
		else return Boolean.valueOf(authenticationResult);
		}catch (EmptyResultDataAccessException EE) {
			return false;
		}
	}
		
	else return false;
    }

    public boolean isClassificationExistsOnAnyInterval(final String recordIds, String classificationName) {
        boolean classificationExists = false;
        try {
            classificationExists = (Boolean) NewDatabaseConnectionManager.getJDBCTemplate().query("select recordid from cyto_record_results_temp where classifications ~ ? and recordid in ("+recordIds+")", new Object[]{classificationName}, new ResultSetExtractor() {
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					if (rs.next()) {
						return true;
					} else {
						return false;
					}
				}
			});
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return classificationExists;
    }
	
	
	public Set<String> getAllDisabledEntity(final String disabledEntity){
		Set<String> disabledEntities = new HashSet<String>();

		List<Map<String, Object>> rows =  NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.disabled.entity"));
		for(Map<String, Object> row : rows) {
			disabledEntities.add((String)row.get("id"));
		}
		return disabledEntities;
	}
	
	public boolean isExternalReferenceNameExists(String nameParameter) {
		boolean exreferenceNameAlreadyExist = false;
		CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();

		try {
			exreferenceNameAlreadyExist = (Boolean) dao.getValue(nameParameter, "SINGLE_CELL_REF_EXISTS", null);
		} catch (CGHException e) {
			
			e.printStackTrace();
		}
		return exreferenceNameAlreadyExist;
	}
	
	public void increaseNoOfTimesUsedCountForExReference(String singleCellReferenceName) {
		try {
			CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();
			Object singleCellReference = dao.getValue(singleCellReferenceName, "SINGLE_CELL_REF_EXISTS", null);

			
			if (singleCellReference != null) {
				Object referenceMaster = dao.getValue(singleCellReferenceName, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID", "GET_BY_ID");
				List<PGSQLSingleCellExternalReferenceMaster> list = (List<PGSQLSingleCellExternalReferenceMaster>) referenceMaster;
				PGSQLSingleCellExternalReferenceMaster pGSQLSingleCellExternalReferenceMaster = list.get(0);
				int noOfTimeUsed = pGSQLSingleCellExternalReferenceMaster.getNoOfTimeUsed();
				noOfTimeUsed++;
				pGSQLSingleCellExternalReferenceMaster.setNoOfTimeUsed(noOfTimeUsed);
				objLogger.debug("In method increaseNoOfTimesUsedCountForExReference"+getClass().getName());
				dao.setValue(pGSQLSingleCellExternalReferenceMaster.getReferenceId(), "SET_NO_OF_TIMES_USED", noOfTimeUsed, null);
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}

	}
	
	public ArrayList<Classification> getAllClassifications(){
		final ArrayList<Classification> lAllClassifications = new ArrayList<Classification>();
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.classifications"),
                new Object[]{}, new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                        Classification classification = new Classification(rs.getString(1),rs.getString(2),
                                rs.getString(5),rs.getString(3),rs.getBoolean(4),rs.getBoolean(6));
                            lAllClassifications.add(classification);
                        }
                        return lAllClassifications;
                    }
                });
		return lAllClassifications;
	}
	
	public String getUniqueIdForExRefParameters() {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String exrefParameterName = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.prepareStatement(DatabaseQueryReader.getQueryForKey("external.reference.get.unique.id.parameters"));
			rs = stmt.executeQuery();
			if (rs != null && rs.next()) {

				exrefParameterName = rs.getString(1);
			}
		} catch (SQLException e) {
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(con);
		}
		return exrefParameterName;
	}
	
	public boolean isExternalReferenceNameAlreadySet(String nameParameter) {
		boolean exreferenceNameAlreadyExist = false;
		CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();

		try {
			exreferenceNameAlreadyExist = (Boolean) dao.getValue(nameParameter, "SINGLE_CELL_REF_WITH_SAME_NAME_EXISTS", null);
		} catch (CGHException e) {
			
			e.printStackTrace();
		}
		return exreferenceNameAlreadyExist;
	}
	
	public boolean isAdvancedSettingsExists(String workflowId){ 
		
		ParameterSet[] parametesSet = null;
		try{
			parametesSet =(ParameterSet[]) PersistenceManager.getReference().getValue("Workflow", workflowId, "Parameters", null);

		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		if (parametesSet != null && parametesSet.length >= 1) {
			if (parametesSet[0] == null) { 
				return false;
			}else{
				return Boolean.valueOf(parametesSet[0].getParamValueAsStringByKey("GENOMIC_REGION_FILTERING"));
			}
		}
		return false;
     }
	
	public boolean isAnyWorkflowRunningByUsingSingleCellExRef(String singleCellName){
		boolean workflowRunning = false;
		try {
			workflowRunning = (Boolean) new PGSQLSingleCellExternalReferenceDAO().getValue(singleCellName, "IS_ANY_WF_RUNNING_WITH_EXT_REF",null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return workflowRunning;
	}
	
	public boolean isExternalReferenceExists(String singleCellName) {
		boolean referenceAlreadyExist = false;
		CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();
		try {
			referenceAlreadyExist = (Boolean) dao.getValue(singleCellName, "SINGLE_CELL_REF_ID_EXISTS", null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		return referenceAlreadyExist;
	}
	
	public ArrayList<String> getAllDisabledClassifications(){
		final ArrayList<String> allDisabledClassifications = new ArrayList<String>();
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.disabled.calssifications"),
                new Object[]{}, new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                        	allDisabledClassifications.add(rs.getString(1));
                        }
                        return allDisabledClassifications;
                    }
                });
		return allDisabledClassifications;
	}
	
	public void removeExternalReferenceParameterGDNEntry(String gdnName) {
		CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();
		try {
			dao.setValue(gdnName, "REMOVE_EXT_REF", null, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	public Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForClassificationMST(
			String recordID, int chr, int startPos, int stopPos, String classification, final boolean baseline) {
		String query = DatabaseQueryReader.getQueryForKey("cyto.get.overlap.intervals.with.selected.classification");
		return (Map<String, List<MSTClassificationCountIntervalInfo>>) NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[] { "%" + classification + ";%",
				recordID, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos }, new ResultSetExtractor() {
            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                Map<String, List<MSTClassificationCountIntervalInfo>> responseMap = new HashMap<String, List<MSTClassificationCountIntervalInfo>>();
                while (rs.next()) {
                	String recordIdClassification = rs.getString(1);
                	if (responseMap.containsKey(recordIdClassification)) {
                		responseMap.get(recordIdClassification).add(
        						new MSTClassificationCountIntervalInfo(recordIdClassification, null, rs.getInt(2), rs.getInt(3)));
                	} else {
                		List<MSTClassificationCountIntervalInfo> mstClassificationCountInterval = new ArrayList<MSTClassificationCountIntervalInfo>();
                		mstClassificationCountInterval.add(new MSTClassificationCountIntervalInfo(recordIdClassification,
                				null, rs.getInt(2), rs.getInt(3)));
                		responseMap.put(recordIdClassification, mstClassificationCountInterval);
                	}
                }
                return responseMap;
            }
        });
	}
}
