/*
 * Stores and reads genotype references in PostgreSQL through a Spring JDBC template, using a
 * master table (id, name, owner, header info) and a data table that holds each reference's lists
 * as JSON text. getValue switches on a column keyword. It returns whole references, from the
 * workspace cache or built from master rows, or a single detail column parsed back into a list of
 * strings. setValue is called once per column and keeps each column's list in instance fields. An
 * "Import" call, made when none of those buffers is empty, writes the details row, the header info
 * and a log row, then empties the buffers. Because of that shared state, the column calls for one
 * reference must reach the same instance before its Import call.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameterValue;

/**
 * Keyword-driven DAO whose instances are not stateless: the buffer fields below carry data from
 * one setValue call to the next.
 */
public class PGSQLGenotypeReferenceDAO extends GenotypeReferenceDAO {

	/**
	 * Buffer for the probe id list; replaced wholesale by setValue, never appended to, and
	 * replaced with a fresh list after an Import.
	 */
	private List<String> probeId = new ArrayList<String>();
	private List<String> snpId = new ArrayList<String>();
	private List<String> cutAllele = new ArrayList<String>();
	private List<String> uncutAllele = new ArrayList<String>();
	private List<String> genotype = new ArrayList<String>();
	private List<String> isDoublyCut = new ArrayList<String>();
	/**
	 * Header info buffer; insertion order is kept, so the JSON written at import lists keys in the
	 * order they were parsed.
	 */
	private Map<String, String> mapOfHeaderInfo = new LinkedHashMap<String, String>();

	private static final Logger objLogger = Logger.getLogger(PGSQLGenotypeReferenceDAO.class.getName());

	/**
	 * Deletes the reference only when its master row exists and its owner equals the current
	 * user's person id; otherwise it logs a warning. Exceptions are logged and not rethrown, so
	 * the method returns normally either way.
	 */
	public void delete(String id) 
	{
		try
		{
			PGSQLDnaGenotypeReferenceMaster objPGSQLDnaGenotypeReferenceMaster = findGenotypeRefMasterById(id);
			if(objPGSQLDnaGenotypeReferenceMaster != null && objPGSQLDnaGenotypeReferenceMaster.getUserId().equals(CGHDBUtil.getPersonIdForCurrentUser()))
			{
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader
						.getQueryForKey("dna.delete.genotype.reference"),id);				
			}
			else
			{
				objLogger.warn("Could not delete Genotype Reference Entity with id = " + id + " because id do not belong to current user");
				return;
			}
		}
		catch(Exception ex)
		{
			objLogger.error("Delete failed for Genotype Reference Entity with id = " + id, ex);
		}
	}	
	
	/**
	 * Dispatch is exact-case for GET_USER_ID_FOR_GENOTYPE and the detail keywords, and
	 * case-insensitive for All, name, identifier, ALL_GENOTYPE_REF_NAMES and SIZE. Any exception
	 * is logged and the method returns whatever returnObject held, which is null in most branches.
	 */
	@Override
	public Object getValue(String id, String columnName, Object value) throws CGHException {
		
		Object returnObject = null;
		try {

			if(columnName == null)
			{
				objLogger.debug("getValue for Genotype Reference Entity has columnname = null");
				return returnObject;
			}
			
			if(columnName.equals("GET_USER_ID_FOR_GENOTYPE"))
			{
				// queryForObject throws when no row matches; the outer catch turns that into a
				// null result.
				return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.user.for.genotype.new.db"), new Object[] { id },String.class);
			}

			else if ("All".equalsIgnoreCase(columnName)) {
				PGSQLDnaGenotypeReferenceMaster obj = null;
				// Because "All" is not "identifier", getGenotypeRef applies no id filter here, and
				// each reference it builds is also put in the workspace cache.
				List<PGSQLDnaGenotypeReferenceMaster> ddd = getAllGenotypeRefMasterObjects();
				List<GenotypeReference> rs = new ArrayList<GenotypeReference>();
				if(ddd != null)
				{
					for(Iterator<PGSQLDnaGenotypeReferenceMaster> iterator = ddd.iterator(); iterator.hasNext();)
					{
						obj = iterator.next();
						rs.add(getGenotypeRef(obj, columnName, value));
					}
					return rs;
				}
				else
				{
					return returnObject;
				}				
			} 
			else if ("name".equalsIgnoreCase(columnName)) 
			{				
				// The cache is checked first; a null value throws in toString and ends in the
				// catch, giving null.
				GenotypeReference ref = WorkSpace.getInstance().getGenotypeReferences().checkNgetGTREF_fromCacheOnly(value.toString());
				if(ref != null)
					return ref;
						
				PGSQLDnaGenotypeReferenceMaster obj = getGenotypeRefByName(value.toString());
				if(obj != null)
					return getGenotypeRef(obj, columnName, value);
				else
					return null;
			}
			else if ("identifier".equalsIgnoreCase(columnName)) {
				

				// In this branch the cache is keyed by the id argument, not by value.
				GenotypeReference ref = WorkSpace.getInstance().getGenotypeReferences().checkNgetGTREF_fromCacheOnly(id);
				if(ref != null)
					return ref;
				
				PGSQLDnaGenotypeReferenceMaster obj = findGenotypeRefMasterById(id);
				// getGenotypeRef still returns null when value is non-null and differs from the
				// stored id.
				if(obj != null)
					returnObject = getGenotypeRef(obj, columnName, value);								
				return returnObject;				
			} 
			else if ("ALL_GENOTYPE_REF_NAMES".equalsIgnoreCase(columnName)) {
				return getAllGenotypeRefNames();
			}

			else if ("SIZE".equalsIgnoreCase(columnName)) {
				
				return getGenotypeRefCount();
			}
			else
			{
				// For the remaining keywords the master lookup acts as an existence check: with no
				// master row, null is returned and the data table is not queried.
				PGSQLDnaGenotypeReferenceMaster genotypeReferenceMaster = findGenotypeRefMasterById(id);
			    
				if("HEADER_INFO".equals(columnName) && genotypeReferenceMaster != null)
				{
					returnObject = genotypeReferenceMaster.getHeaderInfo();
				}
				
				if(genotypeReferenceMaster != null)
				{
				
					String detailsColumnName = null;
				    // Maps a keyword to its lower-case data table column, e.g. "SNP_ID" becomes
				    // "snpid", which is then spliced into the select; an unknown keyword leaves
				    // this null and returns null or the header info.
				    if("PROBE_ID".equals(columnName))
				    {
				    	detailsColumnName = "probeid";
				    }
				    else if("SNP_ID".equals(columnName))
				    {
				    	detailsColumnName = "snpid";
				    }
				    else if("CUT_ALLELE".equals(columnName))
				    {
				    	detailsColumnName = "cutallele";
				    }
				    else if("UNCUT_ALLELE".equals(columnName))
				    {
				    	detailsColumnName = "uncutallele";
				    }
				    else if("GENOTYPE".equals(columnName))
				    {
				    	detailsColumnName = "genotype";
				    }
				    else if("IS_DOUBLY_CUT".equals(columnName))
				    {
				    	detailsColumnName = "isdoublycut";
				    }
				    
				    if(detailsColumnName!= null)
				    {
				    	
				    	returnObject = findGenotypeRefDetailsByIdAndColumn(id, detailsColumnName);
				    }
				    
				}
				return returnObject;
				
			}
		} catch (Exception e) 
		{
			objLogger.error("Failed to getValue for Genotype Reference Entity : ",e);
			e.printStackTrace();
		}
		return returnObject;
	}
	
	/**
	 * Builds a GenotypeReference from a master row, classifies its ownership against the current
	 * user, and caches it. Returns null for a null row or an identifier mismatch.
	 */
	private GenotypeReference getGenotypeRef(PGSQLDnaGenotypeReferenceMaster genotypeReferenceMaster, String columnName,
			Object value)
	{	
		if(genotypeReferenceMaster == null)
			return null;
		
		String currentUserId = CGHDBUtil.getPersonIdForCurrentUser();
		
		// Only the "identifier" lookup filters by value; other callers pass values that are never
		// compared.
		if("identifier".equals(columnName))
		{
			if(value != null && !genotypeReferenceMaster.getId().equals(value))
			{
				return null;
			}
		}
		GenotypeReference genotypeRef = new GenotypeReference();
		
		String refId = genotypeReferenceMaster.getId();		
		genotypeRef.setName(genotypeReferenceMaster.getName());		
		genotypeRef.setId(refId);
		
		String userId = genotypeReferenceMaster.getUserId();
		genotypeRef.setOwner_id(userId);
		
		// entity type: 3 = global, 0 = current user, 1 = other user
		if(userId != null && userId.trim().equals("GLOBAL"))
			genotypeRef.setEntityType(3);
		else if(userId != null && userId.equals(currentUserId))
			genotypeRef.setEntityType(0);
		else
			genotypeRef.setEntityType(1);
		
		
		// Every reference built here enters the workspace cache, which the name and identifier
		// lookups in getValue consult before querying.
		WorkSpace.getInstance().getGenotypeReferences().checkNPutGTREF_InCacheOnly(genotypeRef);
		
		return genotypeRef;
		
	}
	
	/**
	 * Ranged overload; returns null for every input.
	 */
	public Object getValue(String id, String columnName, Object value, int start, int end) throws CGHException {
		
		return null;
	}
	
	
	
	/**
	 * Handles one keyword per call. "Master" with a GenotypeReference value inserts the master row
	 * if none exists. A detail keyword fills one buffer. "Import" writes the buffered data once
	 * all buffers are non-empty.
	 */
	@Override
	public void setValue(String id, String columnName, Object value, Object subValue) throws CGHException {
		
		PGSQLDnaGenotypeReferenceMaster genotypeReferenceMaster = new PGSQLDnaGenotypeReferenceMaster();
		if(value instanceof GenotypeReference)
		{
			if(columnName.equals("Master")){
				GenotypeReference gtRef = (GenotypeReference) value;
				genotypeReferenceMaster.setId(gtRef.getId());				
				genotypeReferenceMaster.setUserId(CGHDBUtil.getPersonIdForCurrentUser());
				genotypeReferenceMaster.setName(gtRef.getName());
				
				// Header info starts as an empty JSON object; the Import step later overwrites it
				// with the buffered map.
				Object[] params = new Object[]{genotypeReferenceMaster.getId(), genotypeReferenceMaster.getName(),
						genotypeReferenceMaster.getUserId(), "hg19", "{}"};
				
				List<PGSQLDnaGenotypeReferenceMaster> alreadyPresentDataCheck = new ArrayList<PGSQLDnaGenotypeReferenceMaster>();
				try {
					// The existence check is keyed by the id argument, while the inserted row uses
					// gtRef's own id.
					alreadyPresentDataCheck = NewDatabaseConnectionManager.getJDBCTemplate()
							.query(	DatabaseQueryReader.getQueryForKey("dna.get.genotype.reference.by.id"),new Object[]{id}, new PGSQLDnaGenotypeReferenceMapperById());
					
				} catch (EmptyResultDataAccessException emptyResultDataAccessException) {
					objLogger.debug("No genotype reference with same id present in database so master table data inserted");
					// Setting the list to null skips the insert below, which runs only for an
					// empty result list.
					alreadyPresentDataCheck = null;
				}
				
				if(alreadyPresentDataCheck!= null && alreadyPresentDataCheck.isEmpty())
				{
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.genotype.reference"), params);
				}
			}
		}
		
		// Only the field matching columnName is filled on this fresh details object; the id is the
		// argument id.
		PGSQLDnaGenotypeReferenceDetails genotypeReferenceDetails  = null;
			if (genotypeReferenceDetails == null) {			
				genotypeReferenceDetails = new PGSQLDnaGenotypeReferenceDetails();
				genotypeReferenceDetails.setId(id);
				if (columnName != null) {
					if ("PROBE_ID".equals(columnName)) {
						// The value is stringified and parsed, e.g. ["p1", "p2"] becomes the list
						// p1, p2.
						genotypeReferenceDetails.setProbeId(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
					} else if ("SNP_ID".equals(columnName)) {
						genotypeReferenceDetails.setSnpId(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
					} else if ("CUT_ALLELE".equals(columnName)) {
						genotypeReferenceDetails.setCutAllele(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
					} else if ("UNCUT_ALLELE".equals(columnName)) {
						genotypeReferenceDetails.setUncutAllele(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
					} else if ("GENOTYPE".equals(columnName)) {
						genotypeReferenceDetails.setGenotype(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
					} else if ("IS_DOUBLY_CUT".equals(columnName)) {
						genotypeReferenceDetails.setIsDoublyCut(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
					} else if ("HEADER_INFO".equals(columnName)) {
						// Header text is parsed only when it contains GENDER; otherwise the header
						// buffer keeps its earlier contents.
						if(String.valueOf(value).contains("GENDER"))
						genotypeReferenceDetails.setHeaderInfo(convertStringGenotypeReferenceListToMap(value));
					}
				}			 		
			}
		
			// The first non-null list in this order replaces its buffer. The buffer becomes the
			// details object's own list.
			if(genotypeReferenceDetails.getProbeId() != null){
				probeId = genotypeReferenceDetails.getProbeId();
			}else if(genotypeReferenceDetails.getSnpId() != null){
				snpId = genotypeReferenceDetails.getSnpId();
			}else if(genotypeReferenceDetails.getCutAllele() != null){
				cutAllele = genotypeReferenceDetails.getCutAllele();
			}else if(genotypeReferenceDetails.getUncutAllele() != null){
				uncutAllele = genotypeReferenceDetails.getUncutAllele();
			}else if(genotypeReferenceDetails.getGenotype() != null){
				genotype 	= genotypeReferenceDetails.getGenotype();
			}else if(genotypeReferenceDetails.getIsDoublyCut() != null){
				isDoublyCut = genotypeReferenceDetails.getIsDoublyCut();
			}else if(genotypeReferenceDetails.getHeaderInfo() != null){
				mapOfHeaderInfo = genotypeReferenceDetails.getHeaderInfo();
			}
			
			// Any empty buffer ends the call here, before both the write and the reset, so
			// buffered columns carry over to later calls.
			if(probeId.isEmpty() || snpId.isEmpty() || cutAllele.isEmpty() || uncutAllele.isEmpty() || genotype.isEmpty() || isDoublyCut.isEmpty() || mapOfHeaderInfo.isEmpty()){
				return;
			}
			
			List<PGSQLDnaGenotypeReferenceDetails> alreadyPresentDataCheck = new ArrayList<PGSQLDnaGenotypeReferenceDetails>();
			try {
				// Only an empty result list, together with the "Import" keyword, lets the writes
				// below run. An id that already has a details row writes nothing, but its buffers
				// are still reset.
				alreadyPresentDataCheck = NewDatabaseConnectionManager.getJDBCTemplate()
						.query(	DatabaseQueryReader.getQueryForKey("dna.get.genotype.reference.details.by.id"),new Object[]{id}, new PGSQLDnaGenotypeReferenceMapperById());
			} catch (EmptyResultDataAccessException emptyResultDataAccessException) {
				objLogger.debug("No genotype reference with same id present in database so details table data inserted");
				alreadyPresentDataCheck = null;
			}
			
			if(alreadyPresentDataCheck!= null && alreadyPresentDataCheck.isEmpty() && columnName.equals("Import"))
			{			
				 // Both parameters are typed as OTHER, so PostgreSQL casts the text to the column
				 // types, including the JSON header column.
				 NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_genotype_reference set headerinfo = ? where id = ?",
					 new SqlParameterValue(Types.OTHER, String.valueOf(JSONUtil.convertObjectToJSON(mapOfHeaderInfo))),
					 new SqlParameterValue(Types.OTHER, String.valueOf(genotypeReferenceDetails.getId())));
				
			 // Parameter order is id, then probe, snp, cut allele, uncut allele, genotype and
			 // doubly cut lists, each serialised to JSON text.
			 Object[] params = new Object[]{genotypeReferenceDetails.getId(), JSONUtil.convertObjectToJSON(probeId),JSONUtil.convertObjectToJSON(snpId),
		 					JSONUtil.convertObjectToJSON(cutAllele),JSONUtil.convertObjectToJSON(uncutAllele),JSONUtil.convertObjectToJSON(genotype),JSONUtil.convertObjectToJSON(isDoublyCut)};
			 
			 NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.genotype.reference.details"), params);
			 
			 // record the import in the log table
			 Timestamp timestamp = new Timestamp(new Date().getTime());
			 GenotypeReference gtRef = new GenotypeReference();
			 // The log row carries a timestamp, a new unique id taken from a fresh
			 // GenotypeReference, the current user, an action label, and the header's
			 // REFERENCE_ID, which is null if that key was not parsed.
			 Object[] logParams = new Object[]{timestamp, CGHUtil.getUniqueId(gtRef), CGHDBUtil.getPersonIdForCurrentUser(),
					 "Import Genotype Reference", mapOfHeaderInfo.get("REFERENCE_ID")};
			 NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.genotype.reference.logs"), logParams);
			}
			
			// An import ends one reference, so the buffers start empty for the next one.
			if("Import".equals(columnName))
			{
				probeId = new ArrayList<String>();
				snpId = new ArrayList<String>();
				cutAllele = new ArrayList<String>();
				uncutAllele = new ArrayList<String>();
				genotype = new ArrayList<String>();
				isDoublyCut = new ArrayList<String>();
				mapOfHeaderInfo = new LinkedHashMap<String, String>();
			}
		
	}
	
	/**
	 * Turns JSON-like list text into strings by stripping brackets, double quotes and every space,
	 * then splitting on commas. For example, ["rs1", "rs 2"] gives rs1 and rs2, so spaces inside
	 * items are lost. Empty text or [] gives one empty string, trailing empty items are dropped,
	 * and null input throws NullPointerException.
	 */
	public List<String> convertStringGenotypeReferenceListToArrayList(String value){
		
		List<String> listOfDetails = new ArrayList<String>();
		
		value = value.replaceAll("\\[", "");
		value = value.replaceAll("\\]", "");
		value = value.replaceAll("\"", "");
		value = value.replaceAll(" ", "");
		String [] values = value.split(",");
		
		for(String details : values){
			listOfDetails.add(details);
		}
		
		return listOfDetails;
	}
	
	/**
	 * Parses map text such as {GENDER=M, REFERENCE_ID=R1} by stripping braces and spaces,
	 * splitting on commas, then on '='. Pairs with an empty key or value are dropped, and for
	 * a=b=c only b is kept. Null input becomes the text "null" and yields an empty map.
	 */
	public Map<String,String> convertStringGenotypeReferenceListToMap(Object value){
		
		Map<String,String> listOfDetails = new LinkedHashMap<String, String>();
		
		value = String.valueOf(value).replaceAll("\\{", "");
		value = String.valueOf(value).replaceAll("\\}", "");
		value = String.valueOf(value).replaceAll(" ", "");
		String [] values = String.valueOf(value).split(",");
		
		for(String details : values){
			String [] str = details.split("=");
			String k = str[0];
			String v = str.length > 1 ? str[1] : "";
			
			if(!k.isEmpty() && !v.isEmpty())
			listOfDetails.put(k, v);
		}
		
		return listOfDetails;
	}
	
	/**
	 * Returns the single details row for the id, or null when none exists. Other runtime errors,
	 * including more than one row, are logged and rethrown.
	 */
	public PGSQLDnaGenotypeReferenceDetails findGenotypeRefDetailsById(String id) 
	{
		objLogger.debug("Getting PGSQLDnaGenotypeReferenceDetails instance with id = " + id);

		PGSQLDnaGenotypeReferenceDetails genotypeReferenceDetails = null;
		
		try 
		{
			genotypeReferenceDetails = (PGSQLDnaGenotypeReferenceDetails) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("dna.get.genotype.reference.details.by.id"),
					new Object[] { id }, new PGSQLDnaGenotypeReferenceDetailsMapper());
		}catch(EmptyResultDataAccessException ex) {
			genotypeReferenceDetails = null;
			objLogger.warn("No genotype reference with same id present in details table : "+id+" ::1 "+ex);
			
		} catch (RuntimeException re) {
			objLogger.error("Getting PGSQLDnaGenotypeReferenceDetails instance with id = " + id+" failed : ", re);
			throw re;
		}
		return genotypeReferenceDetails;
	}
	
	public List<String> findGenotypeRefDetailsByIdAndColumn(String id, String columnName) 
	{
		// get CYTO_GENOTYPE_REFERENCE_DATA probeid, snpid, cutallele, uncutallele, genotype, isdoublycut
		objLogger.debug("Getting findGenotypeRefDetailsByIdAndColumn instance with id = " + id+" and column : "+columnName);
		
		// Only the id is bound; the column name is spliced into the SQL, so callers pass one of
		// the six fixed names mapped in getValue.
		String sql = "select "+columnName+" from cyto_genotype_reference_data where id = ?";

		List<String> genotypeReferenceDetails = null;
		
		try 
		{
			// The extractor keeps the list from the last row read and returns null when no row
			// matches.
			genotypeReferenceDetails = (List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(sql, new Object[]{id},
					new ResultSetExtractor() {
						@Override
						public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
							List<String> extremeList = null;
							while (rs.next()) {
								extremeList =convertStringGenotypeReferenceListToArrayList(rs.getString(1));	
							}
							return extremeList;
						}
					});
		}catch(EmptyResultDataAccessException ex) {
			objLogger.warn("No genotype reference with same id present in details table : "+id+" ::2 "+ex);
			
		} catch (RuntimeException re) {
			objLogger.error("Getting findGenotypeRefDetailsByIdAndColumn instance with id = " + id+" failed : ", re);
			throw re;
		}
		return genotypeReferenceDetails;
	}
	
	/**
	 * Fetches one master row, including its parsed header info; null when none matches, and other
	 * runtime errors are rethrown.
	 */
	private PGSQLDnaGenotypeReferenceMaster findGenotypeRefMasterById(String id) 
	{
		objLogger.debug("Getting PGSQLDnaGenotypeReferenceMaster instance with id = " + id);

		PGSQLDnaGenotypeReferenceMaster genotypeReferenceMaster = null;
		try 
		{
			genotypeReferenceMaster = (PGSQLDnaGenotypeReferenceMaster) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("dna.get.genotype.reference.by.id"),
					new Object[] { id }, new PGSQLDnaGenotypeReferenceMasterMapper());

		}catch(EmptyResultDataAccessException ex) {
			genotypeReferenceMaster = null;
			objLogger.warn("No genotype reference with same id present in details table : "+id+" ::3 "+ex);
			
		} catch (RuntimeException re) {
			objLogger.error("Getting PGSQLDnaGenotypeReferenceMaster instance with id = " + id+" failed : ", re);
			throw re;
		}
		return genotypeReferenceMaster;
	}
	
	/**
	 * Returns every master row as mapped by the master mapper; runtime errors are logged and
	 * rethrown.
	 */
	public List<PGSQLDnaGenotypeReferenceMaster>  getAllGenotypeRefMasterObjects()
	{
		objLogger.debug("Getting getAllGenotypeRefMasterObjects");

		List<PGSQLDnaGenotypeReferenceMaster> lstQueryResults = null;
		try 
		{
			lstQueryResults = NewDatabaseConnectionManager.getJDBCTemplate().query(
					DatabaseQueryReader.getQueryForKey("dna.get.all.genotype.reference"), new PGSQLDnaGenotypeReferenceMasterMapper());

		}catch(RuntimeException re) {
			objLogger.error("Getting getAllGenotypeRefMasterObjects failed : ", re);
			throw re;
		}
		return lstQueryResults;		
	}
	
	/**
	 * Each row matching the name is fetched again by id, and the last one wins. No match returns
	 * null.
	 */
	public PGSQLDnaGenotypeReferenceMaster getGenotypeRefByName(String name)
	{
		objLogger.debug("Getting getGenotypeRefByName for name = " + name);
		List<PGSQLDnaGenotypeReferenceMaster> list = null;
		PGSQLDnaGenotypeReferenceMaster ret = null;
		try {
		list = NewDatabaseConnectionManager.getJDBCTemplate().query(
				DatabaseQueryReader.getQueryForKey("dna.get.genotype.reference.by.name"), new Object[]{name}, new PGSQLDnaGenotypeReferenceMasterMapper());
		for(Iterator<PGSQLDnaGenotypeReferenceMaster> iterators = list.iterator(); iterators.hasNext();)
		{
			PGSQLDnaGenotypeReferenceMaster dgrm = iterators.next();
			ret = findGenotypeRefMasterById(dgrm.getId());
		}
		
		}catch(RuntimeException re) {
			objLogger.error("Getting getGenotypeRefByName for name = " + name+" failed : ", re);
			throw re;
		} catch(Exception ex)
		{
			objLogger.error("Getting getGenotypeRefByName for name = " + name+" failed : ", ex);
			return null;
		}
		return ret;
	}
	
	/**
	 * Returns the names query result; on an empty-result exception the initial empty list is
	 * returned.
	 */
	public List<String>  getAllGenotypeRefNames()
	{
		objLogger.debug("Getting getAllGenotypeRefNames");

		List<String> lstQueryResults = new ArrayList<String>();
		try 
		{
			lstQueryResults = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
					DatabaseQueryReader.getQueryForKey("dna.get.all.genotype.reference.names"),String.class);
		}catch (EmptyResultDataAccessException ex) {
			objLogger.warn("Empty Result Data for genotype reference : "+ex);
		}
		
		return lstQueryResults;		
	}
	
	/**
	 * Returns the row count from the count query; runtime errors are logged and rethrown.
	 */
	public Integer getGenotypeRefCount()
	{
		objLogger.debug("Getting getGenotypeRefCount");

		Integer count = 0;
		try 
		{
			count = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("dna.get.count.of.genotype.reference"),
					Integer.class);
		}catch(RuntimeException re) {
			objLogger.error("Getting getGenotypeRefCount failed : ", re);
			throw re;
		}catch(Exception ex) 
		{
			objLogger.error("Getting getGenotypeRefCount failed : ", ex);
			return 0;
		}
		
		return count;		
	}
	
/**
 * Fills only the id from column 1. It is used in setValue, where only the size of the result list
 * matters.
 */
public class PGSQLDnaGenotypeReferenceMapperById implements RowMapper {
		
		
		public PGSQLDnaGenotypeReferenceMaster mapRow(ResultSet rs, int rowNum) throws SQLException {			
			PGSQLDnaGenotypeReferenceMaster genotypeReferenceMaster = new PGSQLDnaGenotypeReferenceMaster();
			genotypeReferenceMaster.setId(rs.getString(1));
			return genotypeReferenceMaster;
		}
	}
	
	
	/**
	 * Expects the columns in the order id, probe, snp, cut allele, uncut allele, genotype, doubly
	 * cut, each parsed from list text. A null column throws NullPointerException in the parser.
	 */
	public class PGSQLDnaGenotypeReferenceDetailsMapper implements RowMapper {
		
		
		public PGSQLDnaGenotypeReferenceDetails mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			PGSQLDnaGenotypeReferenceDetails genotypeReferenceDetails = new PGSQLDnaGenotypeReferenceDetails();
			
			
			genotypeReferenceDetails.setId(rs.getString(1));
			//setting arraylist
			genotypeReferenceDetails.setProbeId(convertStringGenotypeReferenceListToArrayList(rs.getString(2)));
			genotypeReferenceDetails.setSnpId(convertStringGenotypeReferenceListToArrayList(rs.getString(3)));
			genotypeReferenceDetails.setCutAllele(convertStringGenotypeReferenceListToArrayList(rs.getString(4)));
			genotypeReferenceDetails.setUncutAllele(convertStringGenotypeReferenceListToArrayList(rs.getString(5)));
			genotypeReferenceDetails.setGenotype(convertStringGenotypeReferenceListToArrayList(rs.getString(6)));
			genotypeReferenceDetails.setIsDoublyCut(convertStringGenotypeReferenceListToArrayList(rs.getString(7)));
			
			return genotypeReferenceDetails;
		}
	}
	
	/**
	 * Reads id, name and owner from columns 1 to 3, skips column 4, and parses column 5 from JSON
	 * into an ordered header map.
	 */
	public class PGSQLDnaGenotypeReferenceMasterMapper implements RowMapper {
		
		
		public PGSQLDnaGenotypeReferenceMaster mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			PGSQLDnaGenotypeReferenceMaster genotypeReferenceMaster = new PGSQLDnaGenotypeReferenceMaster();
			genotypeReferenceMaster.setId(rs.getString(1));
			genotypeReferenceMaster.setName(rs.getString(2));
			genotypeReferenceMaster.setUserId(rs.getString(3));
			genotypeReferenceMaster.setHeaderInfo((Map<String, String>)JSONUtil.convertJSONToObject(rs.getString(5), LinkedHashMap.class));
			return genotypeReferenceMaster;
		}
	}
	
	/**
	 * Fills only the name, from column 1, leaving the other master fields unset.
	 */
	public class PGSQLDnaGenotypeReferenceMasterMapperNames implements RowMapper {
		
		
		public PGSQLDnaGenotypeReferenceMaster mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			PGSQLDnaGenotypeReferenceMaster genotypeReferenceMaster = new PGSQLDnaGenotypeReferenceMaster();
			genotypeReferenceMaster.setName(rs.getString(1));
			return genotypeReferenceMaster;
		}
	}

}
