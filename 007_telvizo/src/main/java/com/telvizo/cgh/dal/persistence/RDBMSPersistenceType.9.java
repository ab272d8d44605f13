package com.telvizo.cgh.dal.persistence;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.dal.persistence.hibernate.GlobalSettingsHistory;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.LinkedCaseInsensitiveMap;

public class RDBMSPersistenceType extends AbstractPersistenceType{
    private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

	public String getModifiedUserName(String recordId)
	{
		return (String)NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader
	             .getQueryForKey("cyto.get.modified.user.id.of.record"), new Object[]{recordId}, String.class, "");
		
	}
	
	class GetGlobalSettingHistoryMapper implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int arg1) throws SQLException {
			GlobalSettingsHistory gshObj = new GlobalSettingsHistory();
			gshObj.setId(rs.getString(1));
			gshObj.setSettingid(rs.getString(2));
			gshObj.setOldvalue(rs.getString(3));
			gshObj.setNewvalue(rs.getString(4));
			gshObj.setDate(rs.getTimestamp(5));
			gshObj.setUserid(rs.getString(6));
			gshObj.setType(rs.getString(7));
			return gshObj;		
		}
	}
	
	public void updateMultipleRecordProperties(final List<com.telvizo.cgh.dal.entity.Record> records) {
		if(records==null||records.isEmpty())
			return;
		String sql = DatabaseQueryReader.getQueryForKey("dna.insert.record.properties.new");
		NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {

			@Override
			public void setValues(PreparedStatement ps, int counter) throws SQLException {
				com.telvizo.cgh.dal.entity.Record rec = records.get(counter);
				ps.setString(1, rec.getRecordId());
				ps.setString(2,JSONUtil.convertObjectToJSON(rec.getProperties()));
			}

			@Override
			public int getBatchSize() {
				return records.size();
			}
		});
	}

	
	public Map<String,String> getDynamicTrackLabelData(String[] recordIds,String attributeExpression){
		
		if(recordIds == null || recordIds.length <= 0){
			return new HashMap<String, String>();
		}
		String recordsIdString = MSTUtil.getRecordIdListInStringFormat(recordIds);
		String query = "select recordid, "+attributeExpression+" from cyto_microarray m join cyto_records r on m.id = r.arrayid where recordid in ( "+recordsIdString+")";
		
		if(attributeExpression.endsWith("'{Genome Build}'")){
			query = "select recordid, d.genomebuild from cyto_designs d join cyto_records r on d.id = r.designid where recordid in ( "+recordsIdString+")";
		}
		final Map<String,String> map = new HashMap<String, String>();
		NewDatabaseConnectionManager.getJDBCTemplate().query(query, new ResultSetExtractor(){
			@Override
			public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {
				
				while(rs.next()){
					map.put(rs.getString(1), rs.getString(2));
				}
				return map;
			}
		});
		return map;
	}
	
	public String getAnalysisMethodsForSinglePack(String amadId){
		try{
			String query = DatabaseQueryReader.getQueryForKey("dna.get.getanalysismethod.forSinglePack.by.amadid");
			return (String) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new String[]{amadId}, String.class);
		}catch(EmptyResultDataAccessException e){
			logger.debug("no value returned for the query : dna.get.getanalysismethod.forSinglePack.by.amadid : "+amadId);
		}catch(Exception e){
	        objLogger.error(new CGHException(1000,e));
		}
		return "";
	}
	
	public int getNumberOfAberrationTrackIntervals(String build,String chromosome, String classification, String columnName, String columnValue,boolean includeSuppressedIntervals) {
		String query = "";
		Object[] args = null;
		String chr = chromosome.substring("chr".length(),chromosome.length());
		
		if((classification==null||classification.isEmpty())&&columnValue!=null&& columnValue.equalsIgnoreCase("Any") && !includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.aberration.track.count.per.chr");
			args = new Object[]{build,chr};
		}else if((classification==null||classification.isEmpty())&&columnValue!=null&& columnValue.equalsIgnoreCase("Any") && includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.aberration.track.count.per.chr.with.suppressed");
			args = new Object[]{build,chr};
		}else if(classification != null && !classification.isEmpty() && (columnName==null||columnName.isEmpty()) && !includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.classification.count.per.chr");
			args = new Object[]{build,chr,classification};
		}else if(classification != null && !classification.isEmpty() && (columnName==null||columnName.isEmpty()) && includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.classification.count.per.chr.with.suppressed");
			args = new Object[]{build,chr,classification};
		}else if((columnName!=null&&!columnName.isEmpty())&& (classification==null||classification.isEmpty()) && !includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr")+ MSTUtil.getAttributeCondition(columnName,columnValue);
			args = new Object[]{build,chr};
		}else if((columnName!=null&&!columnName.isEmpty())&& (classification==null||classification.isEmpty()) && includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr.with.suppressed")+ MSTUtil.getAttributeCondition(columnName,columnValue);
			args = new Object[]{build,chr};
		}else if((columnName!=null&&!columnName.isEmpty())&& (classification != null && !classification.isEmpty()) && !includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr")+ MSTUtil.getAttributeCondition(columnName,columnValue);
			query = query+ " and classifications ~ ?";
			args = new Object[]{build,chr,classification};
		}else if((columnName!=null&&!columnName.isEmpty())&& (classification != null && !classification.isEmpty()) && includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr.with.suppressed")+ MSTUtil.getAttributeCondition(columnName,columnValue);
			query = query+ " and classifications ~ ?";
			args = new Object[]{build,chr,classification};
		}
		
		int queryResultCount = 0;
		
		if(args!=null)
		queryResultCount = ((Integer)NewDatabaseConnectionManager.queryForObject(query, args, Integer.class, 0)).intValue();
		
		// also count signed-off intervals lifted over from another genome build
		String q2 = "select count(a.recordId) from cyto_records a join cyto_record_results b on (a.recordId = b.recordId) join cyto_tracks_liftover_annotations c on (b.intervalId = c.intervalid) join cyto_designs d on (a.designid = d.id) where b.signoff = true and b.suppressed = false and c."+build+"_start is not null and c."+build+"_stop is not null and c.isunlocked = false and c.actualgenome <> ? and c.chr = ?";
		queryResultCount = queryResultCount + ((Integer)NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(q2, new Object[]{build,chr},Integer.class)).intValue();
		
		return queryResultCount;
	}
	
	
	public HashSet<String> getUniqueMicroarrayIdsForAberrationTrack(String build, String columnName) {
		
		if("Genome Build".equalsIgnoreCase(columnName)){
			try {
				return new HashSet<String>(Arrays.asList(GenomeBuild.getAllGenomeBuilds()));
			} catch (CGHException | IncompleteImportException e) {
				e.printStackTrace();
			}
		}
		
		String query = "select distinct(" + MSTUtil.getMicroarrayAttributeName(columnName) + ") ";
		query = query + DatabaseQueryReader.getQueryForKey("cyto.get.unique.microarray.ids.for.aberration.track");
		
		Object[] args = new Object[] { build };
		if("All (hg17, 18, 19, 38...)".equalsIgnoreCase(build)) {
			query = query.replace("and c.genomebuild= ?", "");
			args = new Object[0];
		}
		
		final HashSet<String> microarrayIds = new HashSet<String>();
	
		NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
				while (rs.next()) {
					microarrayIds.add(rs.getString(1));
				}
				return microarrayIds;
			}
		});
		
		return microarrayIds;
		
	}
	
	public HashSet<String> getUniqueRecordAttributesForAberrationTrack(String build, String columnName) {
		String attributePath = "{" + columnName + "}";
		String query = "select distinct(m.notes #>> cast(? as text[])) ";
		query = query + DatabaseQueryReader.getQueryForKey("cyto.get.unique.record.attributes.for.aberration.track");
		
		query = query + "and m.notes #>> cast(? as text[]) != '';";
		
		final HashSet<String> microarrayIds = new HashSet<String>();
		
		Object[] args = new Object[] { attributePath, build, attributePath };
		if("All (hg17, 18, 19, 38...)".equalsIgnoreCase(build)) {
			query = query.replace("and c.genomebuild= ?", "");
			args = new Object[] { attributePath, attributePath };
		}
		
		NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			
			@Override
			public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
				while (rs.next()) {
					microarrayIds.add(rs.getString(1));
				}
				return microarrayIds;
			}
		});
		
		
		return microarrayIds;
		
	}
	
	public HashSet<String> getUniqueMicroarrayIdsForDynamicTrack(String build,String classification, String columnName, String columnValue, String attributeName) {
		String attributeString = MSTUtil.getMicroarrayAttributeName(attributeName);
		String query = null;
		Object[] args = null;
		if(classification != null && !classification.isEmpty() && (columnName==null||columnName.isEmpty())){
			query = "select distinct(" + attributeString + ") ";
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.selected.attribute");
			args = new Object[]{build,classification};
		}else if(columnName != null && !columnName.isEmpty() && (classification==null||classification.isEmpty())){
			query = "select distinct(" + attributeString.replace("m.", "d.") + ") ";
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.attribute");
			query = query + MSTUtil.getAttributeCondition(columnName, columnValue);
			args = new Object[]{build};
		}else if((columnName!=null&&!columnName.isEmpty())&&(classification != null && !classification.isEmpty())){
			query = "select distinct(" + attributeString.replace("m.", "d.") + ") ";
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.attribute");
			query = query + MSTUtil.getAttributeCondition(columnName, columnValue);
			query = query+ " and classifications ~ ?";
			args = new Object[]{build, classification + ";"};
		}
		
		final HashSet<String> microarrayIds = new HashSet<String>();
		
		NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
				while (rs.next()) {
					microarrayIds.add(rs.getString(1));
				}
				return microarrayIds;
			}
		});
		
		return microarrayIds;
	}
	
	
	public HashSet<String> getUniqueRecordAttributesForDynamicTrack(String build,String classification, String columnName, String columnValue, String attributeName) {
		Object[] args = null;
		String attributePath = "{" + attributeName + "}";
		String query = "select distinct(m.notes #>> cast(? as text[])) ";
		
		if(classification != null && !classification.isEmpty() && (columnName==null||columnName.isEmpty())){
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.selected.record.attribute");
			query = query + " and m.notes #>> cast(? as text[]) != '';";
			args = new Object[]{attributePath, build, classification, attributePath};
		}else if(columnName != null && !columnName.isEmpty() && (classification==null||classification.isEmpty())){
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.record.attribute");
			query = query + MSTUtil.getAttributeCondition(columnName, columnValue);
			query = query + " and m.notes #>> cast(? as text[]) != '';";
			args = new Object[]{attributePath, build, attributePath};
		}else if((columnName!=null&&!columnName.isEmpty())&&(classification != null && !classification.isEmpty())){
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.record.attribute");
			query = query + MSTUtil.getAttributeCondition(columnName, columnValue);
			query = query+ " and classifications ~ ?";
			query = query + " and m.notes #>> cast(? as text[]) != '';";
			args = new Object[]{attributePath, build, classification + ";", attributePath};
		}
		
		final HashSet<String> microarrayIds = new HashSet<String>();
		
		NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
				while (rs.next()) {
					microarrayIds.add(rs.getString(1));
				}
				return microarrayIds;
			}
		});
		
		return microarrayIds;
	}
	
	class AberrationTrackIntervalSorter implements Comparator<MSTAberrationTrackInterval> {
		@Override
		public int compare(MSTAberrationTrackInterval o1, MSTAberrationTrackInterval o2) {
			if(o1.getStart() > o2.getStart()){
				return 1;
			}else if(o1.getStart() < o2.getStart()){
				return -1;
			}else if(o1.getStop() > o2.getStop()){
				return 1;
			}else if(o1.getStop() < o2.getStop()){
				return -1;
			}
			return 0;
		}
	}
	
	public boolean verifyTrackReferenceInTemplateNMethods(Track track){
		boolean trackRefExist = false;
		if(track==null)
			return false;
		try{
			String trackName = String.valueOf(track.getTrackName());
			List<String> results = NewDatabaseConnectionManager.getJDBCTemplate().queryForList("select name from cyto_cytoreport_template where sections::text like ?", new Object[]{"%\"GENE_VIEW_loadedTrackName\":\""+trackName+"\"%"}, String.class);
			if(results!=null&&!results.isEmpty())
				return true;
			
			List<String> results1 = NewDatabaseConnectionManager.getJDBCTemplate().queryForList("select name from cyto_analysis_method where parameters::text like ?", new Object[]{"%"+track.getId()+"%"}, String.class);
			if(results1!=null&&!results1.isEmpty())
				return true;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return trackRefExist;
	}
	
	public void updateLiftOverAnnotationAndSignOffUnlockTime(String build, String columnName){
		try {
			double d = (Double) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.currunt.time"), Double.class);
			NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_tracks_liftover_annotations_updated_time set "+ columnName +" = ? where genome = ?", new Object[]{d, build});
		} catch (Exception e) {
			e.printStackTrace();
		    objLogger.error(new CGHException(1000, e));
			
		}
	}
	
	public HashMap<String, MicroArrayAttribute> loadArrayAttributesForMigration() {
		HashMap<String,MicroArrayAttribute> attributeMap = new HashMap<>();
		JdbcTemplate jDBCTemplate = ((JdbcTemplate)CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection",null));
		List<String> idList = jDBCTemplate.queryForList("select distinct(id) from cyto_application_attributes",String.class);
		String orderAttributes = CGHUtil.getProperty("SAMPLE_ATTRIBUTES_ORDER_IN_TRIAGE", "ArraySet=-8;Array type=-9;Polarity=6;Status=3;Hyb'd By=-19;Model System=-25;Green Sample=4;Red Sample=5;Hyb time=-21;Labeling Method=-23;Hyb Date=-22;ManualQCFlag=-12;isMultiPack=-11;Comments=7;Global Display Name=2;Array ID=1;Image Note=10;Gender=13;").trim();
		String[] orderStrings = orderAttributes.split(";");
		Map<String,Integer> orderMap = new HashMap<String, Integer>();
		
		if(orderStrings!=null&&orderStrings.length>0){
			ArrayList<String> asList = new ArrayList<String>(Arrays.asList(orderStrings));
			
			asList.stream().forEach(o->{
				String template[] = o.split("=");
				if(template.length == 2){
					try{
						orderMap.put(template[0], Integer.parseInt(template[1]));
					}catch(NumberFormatException e){
						orderMap.put(template[0], 10000);	
					}
				}
			});
		}
		
		ArrayList<String> genotypeValues = (ArrayList<String>) jDBCTemplate.queryForList("select name from cyto_genotype_reference",String.class);
		
		for (String id : idList) {

			MicroArrayAttribute attr = getMicroArrayAttributeByID(id);
			
			if (!attr.isCustomAttribute() && orderMap.containsKey(attr.getName())) {
				attr.setOrderInTriage(orderMap.get(attr.getName()).intValue());
			}
			
			if((attr.getName().equalsIgnoreCase("Green Sample") || attr.getName().equalsIgnoreCase("Red Sample")) && genotypeValues !=null){
				Collections.sort(genotypeValues);
				attr.setListOfValues(genotypeValues);
			}

			attributeMap.put(attr.getName().toLowerCase(), attr);
		}
		
		return attributeMap;
	}
	
	public static MicroArrayAttribute getMicroArrayAttributeByID(String attId) {
		JdbcTemplate jDBCTemplate = ((JdbcTemplate)CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection",null));
		List  attributelist=(jDBCTemplate.queryForList("select * from cyto_application_attributes where id = ?",new Object[]{attId}));
		if(attributelist!=null&&!attributelist.isEmpty()){
		for(int i=0;i<attributelist.size();i++){
		LinkedCaseInsensitiveMap omap=(LinkedCaseInsensitiveMap)attributelist.get(i);
			if(omap!=null){
				MicroArrayAttribute attr = new MicroArrayAttribute();			
				attr.setId(String.valueOf(omap.get("id")));
				attr.setName(String.valueOf(omap.get("name")));				
				attr.setType(String.valueOf(omap.get("attributetype")));
				attr.setDataType(Integer.parseInt(String.valueOf(omap.get("datatype"))));
				attr.setPersonId(String.valueOf(omap.get("userid")));
				attr.setOrderInSAFTable("");
				attr.setOrderInTriage("");
				
				ArrayList<String> lOfValues = new ArrayList<String>();
				String attValues = String.valueOf(omap.get("attvalues"));
				
				if (attValues != null && attValues.contains(",")) {
					String[] values = attValues.split(",");
					for (String value : values) {
						lOfValues.add(value);
					}
				}
				attr.setListOfValues(lOfValues);
				attr.setReadOnly(false);
				attr.setShowInGroupBy(false);
				attr.setShowInProperties(false);
				attr.setShowInOrderBy(false);
				attr.setFilterColumn(false);

				attr.setCustomAttribute(!String.valueOf(omap.get("userid")).equals(CGHMessages.getMessage(80561)));
				attr.setEditable(Boolean.parseBoolean(String.valueOf(omap.get("editable"))));
				attr.setRecordAttribute(Boolean.parseBoolean(String.valueOf(omap.get("recordattribute"))));
				attr.setCreationDate((Timestamp)omap.get("creationdate"));
				return attr;
			}
		}
		}
		return null;
	}
	
	public void deleteSpikeInProbes(List<String> spikeinProbes){
		try{
			if(spikeinProbes==null||spikeinProbes.isEmpty())
				return;
			String spikeinProbes_CS = String.join(",", spikeinProbes);
			NewDatabaseConnectionManager.getJDBCTemplate().update("delete from cyto_spikein_probes where probename in ("+spikeinProbes_CS+")");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
