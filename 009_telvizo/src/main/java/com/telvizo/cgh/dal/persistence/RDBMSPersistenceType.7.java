package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTClassificationCountIntervalInfo;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class RDBMSPersistenceType extends AbstractPersistenceType {

	private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

	/**
	 * The genome build names the liftover columns (e.g. hg19_start), so it has to be a plain SQL identifier.
	 */
	private static void checkGenomeColumnPrefix(String genome) {
		// The name must start with a letter or underscore and contain only letters, digits and
		// underscores. Null is rejected.
		if (genome == null || !genome.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("Invalid genome build: " + genome);
		}
	}

	/**
	 * Fetch a unique id for external reference parameters.
	 * @return the id, or null if none could be read.
	 */
	public String getUniqueIdForExRefParameters(){
		Connection objConnection = null;
		PreparedStatement prepStmt = null;
		ResultSet rset = null;
		String strExRefId = null;
		try{
			objConnection = ConnectionManager.getConnection();
			String strQuery = DatabaseQueryReader.getQueryForKey("external.reference.get.unique.id.parameters");
			prepStmt = objConnection.prepareStatement(strQuery);
			rset = prepStmt.executeQuery() ;
			// If there is no row, the id stays null.
			if(rset!=null && rset.next()) {
				strExRefId = rset.getString(1);
			}
		} catch(SQLException e){
			objLogger.debug(new CGHException(1000 , e));
			e.printStackTrace();
		}
		finally{
			// The connection is returned even when the query throws, so a failure yields a null id
			// rather than a leaked connection.
			ConnectionManager.closeStatement(prepStmt);
			ConnectionManager.closeConnection(objConnection);
		}
		return strExRefId;
	}
	/**
	 * return whether or not there is an external reference with the given name
	 * @param strExtRefName
	 * @return true if an external reference with that name exists, otherwise false.
	 */
	public boolean isExternalReferenceNameAlreadySet(final String strExtRefName){
		boolean isExtRefNameExists = false;
		CghDAO cghDAO = new PGSQLSingleCellExternalReferenceDAO();
		try {
			// The DAO result is unboxed to boolean. On CGHException the method answers false.
			isExtRefNameExists =  (Boolean) cghDAO.getValue(strExtRefName,"SINGLE_CELL_REF_WITH_SAME_NAME_EXISTS",null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		return isExtRefNameExists;
	}
	public ArrayList<List> getGenomicRegionsFromDatabase(String strAnalysisMethod,String strGenomeBuild){
		Connection objConnection = null;
		PreparedStatement prepStmt = null;
		ResultSet rset = null;
		ArrayList<List> lstAllRegions = new ArrayList<List>();
		try{
			objConnection = ConnectionManager.getConnection();
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.genomic.regions.mapping");
			prepStmt = objConnection.prepareStatement(strQuery);
			prepStmt.setString(1, strAnalysisMethod);
			prepStmt.setString(2, strGenomeBuild);
			rset = prepStmt.executeQuery();
			// Each region name is wrapped in its own one-element list.
			while(rset.next()){
				List<String> lstRegionName = new ArrayList<String>();
				lstRegionName.add(rset.getString(1));
				lstAllRegions.add(lstRegionName);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			// Closing runs in result set, statement, connection order, whether or not the query
			// succeeded.
			ConnectionManager.closeResultSet(rset);
			ConnectionManager.closeStatement(prepStmt);
			ConnectionManager.closeConnection(objConnection);
		}
		return lstAllRegions;
	}
	public boolean isAdvancedSettingsExists(final String strWorkflowId){
		String strLabVal = null;
		ParameterSet []objPS = null;
		try {
			objPS = (ParameterSet []) PersistenceManager.getReference().getValue("Workflow", strWorkflowId,
					"Parameters", null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		// A missing or empty parameter set counts as no advanced settings.
		if(objPS == null || objPS.length < 1 || objPS[0] == null)
			return false;
		strLabVal = objPS[0].getParamValueAsStringByKey("GENOMIC_REGION_FILTERING");
		if(strLabVal != null){
			// Only "true", ignoring case, gives true.
			return (Boolean.parseBoolean(strLabVal));
		}
		return false;
	}
	/**
	 * To check whether the single cell external reference is associated to any of the running workflow or not.
	 * @param strExternalRefId
	 * @return true if a running workflow uses the external reference
	 */
	public boolean isAnyWorkflowRunningByUsingSingleCellExRef(String strExternalRefId){
		boolean isTrue = false;
		try{
			CghDAO cghDAO = new PGSQLSingleCellExternalReferenceDAO();
			// Any exception, including one raised while unboxing, leaves the answer false.
			isTrue = (Boolean)cghDAO.getValue(strExternalRefId,"IS_ANY_WF_RUNNING_WITH_EXT_REF",null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return isTrue;
	}
	/**
	 * To check whether single cell external reference id  exists or not
	 */
	public boolean isExternalReferenceExists(final String strExternalRefId){
		boolean isExtRefIdExists = false;
		CghDAO cghDAO = new PGSQLSingleCellExternalReferenceDAO();
		try {
			isExtRefIdExists = (Boolean) cghDAO.getValue(strExternalRefId,"SINGLE_CELL_REF_ID_EXISTS",null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		return isExtRefIdExists;
	}
	public ArrayList<String> getAllDisabledClassifications(){
		final ArrayList<String> lstClassfications = new ArrayList<String>();
		String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.disabled.calssifications");
		// The extractor fills the outer list, so the list returned below is the same one the rows
		// were added to.
		NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, new Object[]{}, new ResultSetExtractor() {

			@Override
			public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {

				while(rs.next()){
					lstClassfications.add(rs.getString(1));
				}

				return lstClassfications;
			}
		});
		return lstClassfications;
	}
	public void removeExternalReferenceParameterGDNEntry(final String strExRefId){
		CghDAO cghDAO = new PGSQLSingleCellExternalReferenceDAO();
		try {
			cghDAO.setValue(strExRefId,"REMOVE_EXT_REF",null,null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<String> getRecordIdsOfGenomeWithAnnotationOnChr(String strGenome, String strChr,
			boolean isOnlySign, Object []aberrationRecordId){
		//the boolean parameter is dummy
		ArrayList<String> lstRecIds = new ArrayList<String>();
		String strAberReportQuery = DatabaseQueryReader.getQueryForKey("dna.get.signedoff.recordId.from.abrresid.annotations.of.genome.build");
		Connection objConnection = null;
		PreparedStatement prepStmt = null;
		ResultSet rset = null;
		try{
			objConnection = ConnectionManager.getConnection();
			prepStmt = objConnection.prepareStatement(strAberReportQuery);
			prepStmt.setString(1,"genomeBuild");
			prepStmt.setString(2, strChr);
			// The record ids are bound as a single varchar array parameter.
			prepStmt.setArray(3,objConnection.createArrayOf("varchar",aberrationRecordId));
			prepStmt.setString(4, strGenome);

			objLogger.debug("Start getRecordIdsOfGenomeWithAnnotationOnChr------------- \n");
			objLogger.debug(prepStmt.toString());
			objLogger.debug("End getRecordIdsOfGenomeWithAnnotationOnChr------------- \n");
			rset = prepStmt.executeQuery();
			if(rset != null){
				while(rset.next()){
					lstRecIds.add(rset.getString(1));
				}
			}
			// The list is trimmed because it is handed back as it is and is not grown any further.
			lstRecIds.trimToSize();
		}
		catch(Exception e){
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		}
		finally{
			// The connection, statement and result set are closed together whether or not the
			// query succeeded.
			ConnectionManager.closeAll(objConnection, prepStmt, rset);
		}
		return lstRecIds;
	}
	

	
		/*
		 * Begin: Database call for Mutiple Triage Workflow Tool. 
		 */
		public Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForClassificationMST(final String genome, final int chr, final int start, final int stop, final String classificationName, final boolean showHiddenClassification){
			String queryKey = "cyto.get.overlap.intervals.with.selected.classification";
			
			// The classification is matched as "%name;%", so it only hits entries where the name
			// is followed by ';'. For example, "Loss" builds "%Loss;%". Start and stop are bound
			// three times, once for each overlap condition in the stored query, and the order must
			// follow the placeholders.
			return (Map<String, List<MSTClassificationCountIntervalInfo>>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey(queryKey),new Object[]{"%" + classificationName+";%", genome, chr, start, stop, start, stop, start, stop}, 
					new ResultSetExtractor() {
						
						@SuppressWarnings("unchecked")
						@Override
						public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
							Map<String, List<MSTClassificationCountIntervalInfo>> overlapClassificationMap = new HashMap<String, List<MSTClassificationCountIntervalInfo>>();
							
							while(resultSet.next()){
								String classificationName = resultSet.getString(1);
								// Rows are grouped by classification name, and each list keeps the
								// row order of the result set.
								if (overlapClassificationMap.containsKey(classificationName)){
									((List<MSTClassificationCountIntervalInfo>)overlapClassificationMap.get(classificationName)).add(new MSTClassificationCountIntervalInfo(classificationName, null, resultSet.getInt(2), resultSet.getInt(3)));
								} else {
									List<MSTClassificationCountIntervalInfo> argIntervals = new ArrayList<MSTClassificationCountIntervalInfo>();
									argIntervals.add(new MSTClassificationCountIntervalInfo(classificationName, null, resultSet.getInt(2), resultSet.getInt(3)));
									overlapClassificationMap.put(classificationName, argIntervals);
								}
							}
							return overlapClassificationMap;
						}
					});
		}
		
		public Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForAllClassificationsMST(final String genome, final int chr, final int start, final int stop){
			String queryKey = "cyto.get.overlap.intervals.with.all.classification";
			
			// This uses the same grouping as the single-classification variant, without the name
			// pattern, so the query takes one fewer parameter.
			return (Map<String, List<MSTClassificationCountIntervalInfo>>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey(queryKey),new Object[]{genome, chr, start, stop, start, stop, start, stop}, 
					new ResultSetExtractor() {
						
						@SuppressWarnings("unchecked")
						@Override
						public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
							Map<String, List<MSTClassificationCountIntervalInfo>> overlapClassificationMap = new HashMap<String, List<MSTClassificationCountIntervalInfo>>();
							
							while(resultSet.next()){
								String classificationName = resultSet.getString(1);
								if (overlapClassificationMap.containsKey(classificationName)){
									((List<MSTClassificationCountIntervalInfo>)overlapClassificationMap.get(classificationName)).add(new MSTClassificationCountIntervalInfo(classificationName, null, resultSet.getInt(2), resultSet.getInt(3)));
								} else {
									List<MSTClassificationCountIntervalInfo> argIntervals = new ArrayList<MSTClassificationCountIntervalInfo>();
									argIntervals.add(new MSTClassificationCountIntervalInfo(classificationName, null, resultSet.getInt(2), resultSet.getInt(3)));
									overlapClassificationMap.put(classificationName, argIntervals);
								}
							}
							return overlapClassificationMap;
						}
					});
		}
		
		
		public int getOverlapIntervalCountForAllClassificationsMST(final String genome, int chr, final int start, final int stop){
			String queryKey = "cyto.get.overlap.interval.count.with.all.classification";
			
			// The arguments are the same eight values as the interval query, so the count agrees
			// with the intervals returned for that region.
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey(queryKey),new Object[]{genome, chr, start, stop, start, stop, start, stop}, Integer.class);
		}
		
		public void insertClassificationCountForRecord(String arg_recordId, Map<String, Integer> arg_classificationMap){
			// Existing counts for the record are deleted first, so a rerun replaces them rather
			// than adding duplicate rows.
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval.classification.count.info.for.record"),new String[]{arg_recordId});
			final StringBuilder sbdQuery = new StringBuilder(DatabaseQueryReader.getQueryForKey("cyto.insert.into.interval.classification.count.info"));
			Set<Map.Entry<String, Integer>> classificationCountSet = arg_classificationMap.entrySet();
			// values are bound as parameters, one (?,?,?) group per classification
			List<Object> insertArgs = new ArrayList<Object>();
			// The map must hold at least one entry for the statement to get a VALUES group. With
			// two entries the query ends in "(?,?,?),(?,?,?);" and six arguments are bound:
			// record, name, count for each entry.
			int count = 0;
			for(Map.Entry<String, Integer> entry :  classificationCountSet){
				if(count != 0){
					sbdQuery.append(",");
				}
				sbdQuery.append("(?,?,?)");
				insertArgs.add(arg_recordId);
				insertArgs.add(entry.getKey());
				insertArgs.add(entry.getValue());
				count++;
			}
			sbdQuery.append(";");
			NewDatabaseConnectionManager.getJDBCTemplate().update(sbdQuery.toString(), insertArgs.toArray());	
			
			// The generation time is replaced in the same way as the counts, delete then insert,
			// so each record keeps one time row.
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval.classification.count.time.for.record"),new String[]{arg_recordId});
			
			// The time comes from the database clock, so it is comparable with the unlock time
			// written by updateSignOffUnlockTime.
			double currentTimeStamp = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.currunt.time")
					, Double.class);
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.insert.into.interval.classification.count.time"), new Object[]{arg_recordId, currentTimeStamp});
			
		}
		
		/**
		 * Returns an empty map if the record has no counts or the query fails. argIntervalId is
		 * not used.
		 */
		public Map<String, Integer> getClassificationCountforRecord(String arg_recordId, String argIntervalId){
			final HashMap<String, Integer> classificationCountMap = new HashMap<String, Integer>();

			try {
				NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.classification.count.for.record"), new Object[]{arg_recordId}
					, new ResultSetExtractor() {

					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						while(rs.next()){
							classificationCountMap.put(rs.getString(1), rs.getInt(2));
						}
						return classificationCountMap;
					}
				});			
			} catch (DataAccessException e) {
				objLogger.debug(new CGHException(1000, e));
				e.printStackTrace();
			}
			return classificationCountMap;
		}
		
		public String getTimeWhenClassiifcationCountGenerated(String arg_recordId){
			String util_date = null;
			try{
				// No stored time yields null, which is logged at debug level and not treated as an
				// error.
				util_date = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.last.time.classification.count.generated.for.record"), new String[]{arg_recordId}, String.class);
			} catch(EmptyResultDataAccessException epdae){
				objLogger.debug("No classification count last update time found for record : "+arg_recordId);
			} catch(Exception e){
				e.printStackTrace();
				objLogger.error(new CGHException(1000, e));
			}
			return util_date;
		}
		
		public void updateSignOffUnlockTime(){
			try{
				double currentTime = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.currunt.time")
						, Double.class);

				// If the setting has no row, the extractor yields 0. If there are several rows,
				// the last one wins.
				double existingUnlockTimeValue = (Double) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.value.from.dbschema"),
						new String[]{"LAST_REVIWEED_OR_UNLOCK_RECORD_TIME"}, new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								double timeVal = 0D;
								while(resultSet.next()){
									timeVal = resultSet.getDouble(1);
								}
								return timeVal;
							}
						});
				
				// A value of 0 means no unlock time has been stored yet.
				if(existingUnlockTimeValue != 0){
					// When the stored time is later than the database's current time, all cached
					// classification counts and their times are cleared.
					if(currentTime < existingUnlockTimeValue){
						//Delete Classification Count Information
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval.classification.count.time"));
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval.classification.count.info"));
					}
				}
				
				
				// The value is stored as text. An update that touches no row falls through to an
				// insert, so the setting exists after the first call.
				int recordUpdated = NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.update.value.in.dbschema"), new String[]{currentTime+"", "LAST_REVIWEED_OR_UNLOCK_RECORD_TIME" });
				if(recordUpdated == 0){
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.insert.in.dbschema"), new Object[]{6501, "LAST_REVIWEED_OR_UNLOCK_RECORD_TIME", currentTime +""} );
				}				
			} catch(Exception e){
				e.printStackTrace();
				objLogger.error(new CGHException(1000, e));
			}
		}
		
		
		/**
		 * Collects the signed-off sample intervals and the imported annotation intervals
		 * for the aberration track of the given chromosome region.
		 * @param genome
		 * @param chromosome
		 * @param begin
		 * @param end
		 * @param displaySeq
		 * @param microarrayIdEnabled
		 * @param showSuppressed
		 * @return the track intervals
		 */
		public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsForMST(String genome, String chromosome, int begin, int end, boolean[] displaySeq, boolean microarrayIdEnabled, boolean showSuppressed){
			
			final List<MSTAberrationTrackInterval> trackIntervals = new ArrayList<MSTAberrationTrackInterval>();

			String queryString = null;
			if(!microarrayIdEnabled) {
				if(!showSuppressed) {
					queryString = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage.without.microarray.id");
				} else {
					queryString = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage.without.microarray.id.with.suppressed");
				}
			} else {
				if(!showSuppressed) {
					queryString = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage");
				} else {
					queryString = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage.with.suppressed");
				}
			}

			Object[] parameters = {genome, chromosome, begin, end, begin, end, begin, end};
			// The "All" choice drops the genome build filter. The text passed to replace must
			// match the stored query exactly, and the first bound value (genome) is removed so
			// that the remaining seven placeholders still line up.
			if("All (hg17, 18, 19, 38...)".equalsIgnoreCase(genome)) {
				queryString = queryString.replace("and c.genomebuild= ?", "");
				parameters = new Object[] {chromosome, begin, end, begin, end, begin, end};
			}
			

			NewDatabaseConnectionManager.getJDBCTemplate().query(queryString
					, parameters
					, new ResultSetExtractor() {
						public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
							while (resultSet.next()) {

								// The arrayid column is read only when microarrayIdEnabled is set,
								// because that flag also selects the query variants that return
								// it.
								MSTAberrationTrackInterval interval = new MSTAberrationTrackInterval(resultSet.getString("recordId"),
										resultSet.getString("intervalid"), resultSet.getInt("start"), resultSet.getInt("stop"),
										MSTUtil.getIntervalType(resultSet.getInt("aber_type")), null, 
										"Signed-off Sample", null, (microarrayIdEnabled ? resultSet.getString("arrayid") : null),
												resultSet.getString("genomebuild"), resultSet.getBoolean("suppressed"));
								trackIntervals.add(interval);
							}

							return trackIntervals;
						}
					});
			
			String queryAnnotation = "";
			// The build name is concatenated into the annotation query as part of column names
			// such as hg19_start, so it must pass this identifier check before either query string
			// below is built.
			checkGenomeColumnPrefix(genome);
			if(!showSuppressed){
				queryAnnotation = "select a.recordId,a.intervalid,b." + genome
				+ "_start,b." + genome + "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed" +
					" from cyto_record_results a join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid)" +
					" join  cyto_records c on (a.recordId = c.recordid) where c.state = 4 and a.signoff = true and b."
				+ genome + "_start is not null and b." + genome + "_stop is not null and b.chr = ? " +
						"and isunlocked = false and a.suppressed = false and b.actualgenome <> ? order by b." + genome + "_start,b." + genome + "_stop";
			}else{
				queryAnnotation = "select a.recordId,a.intervalid,b." + genome
				+ "_start,b." + genome + "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed" +
					" from cyto_record_results a join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid)" +
					" join  cyto_records c on (a.recordId = c.recordid) where c.state = 4 and a.signoff = true and b."
				+ genome + "_start is not null and b." + genome + "_stop is not null and b.chr = ? and isunlocked = false " +
						"and b.actualgenome <> ? order by b." + genome + "_start,b." + genome + "_stop";
			}

			// The first placeholder is b.chr and the second is b.actualgenome <> ?, so annotations
			// whose own build equals the requested build are left out of this pass.
			NewDatabaseConnectionManager.getJDBCTemplate().query(queryAnnotation, new Object[] {chromosome, genome},
					new ResultSetExtractor() {
						public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
							while (resultSet.next()) {
								MSTAberrationTrackInterval interval = new MSTAberrationTrackInterval(resultSet.getString("recordid"),
										resultSet.getString("intervalid"), resultSet.getInt(genome + "_start"), resultSet.getInt(genome + "_stop"),
										MSTUtil.getIntervalType(resultSet.getInt("aber_type")), "Imported Annotation", 
											resultSet.getString("modifiedby"), genome, resultSet.getBoolean("isunlocked"),resultSet.getString("arrayid"), resultSet.getBoolean("suppressed"));
								trackIntervals.add(interval);
							}

							return trackIntervals;
						}
					});

			// Both extractors append to the same list, so signed-off sample intervals come first,
			// followed by the imported annotation intervals in start/stop order.
			return trackIntervals;
		}
	}
