/*
 * Reads and writes genotype references in PostgreSQL through Spring's JdbcTemplate, with SQL text
 * fetched from DatabaseQueryReader by key. getValue dispatches on a property string to several
 * lookups: cache-first by name or id, a full list, a name list, a count, header info or one stored
 * detail column. It also turns master rows into GenotypeReference objects, which it places in the
 * WorkSpace cache. setValue writes in stages on one instance: a "Master" call inserts the master
 * row, then one call per detail column and one HEADER_INFO call fill instance-field buffers. A
 * final "Import" call writes header JSON, the details row and a log row, then clears the buffers.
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

public class PGSQLGenotypeReferenceDAO extends GenotypeReferenceDAO {
    
    private static final Logger objLogger =
        Logger.getLogger(PGSQLGenotypeReferenceDAO.class.getName());
    
    /**
     * Buffers for one import. Each setValue call fills at most one of them, and they are
     * cleared when an "Import" call ends.
     */
    private List<String> probeId = new ArrayList<String>();
    private List<String> snpId = new ArrayList<String>();
    private List<String> cutAllele = new ArrayList<String>();
    private List<String> uncutAllele = new ArrayList<String>();
    private List<String> genotype = new ArrayList<String>();
    private List<String> isDoublyCut = new ArrayList<String>();
    
    /**
     * Header buffer. Only a HEADER_INFO call whose text contains GENDER fills it. Its REFERENCE_ID
     * entry becomes the last value of the import log row.
     */
    private Map<String,String> mapOfHeaderInfo = new LinkedHashMap<String,String>();
    
    public PGSQLGenotypeReferenceDAO() {
        super();
    } 

    /**
     * Deletes only when the master row exists and its owner equals the current user's person id. A
     * missing row makes findGenotypeRefMasterById return null, so that case logs the warning too.
     * A CGHException is logged and not rethrown, so callers cannot tell a failed delete from a
     * skipped one.
     */
    public void delete(String identifier) {
        try {
            
            PGSQLDnaGenotypeReferenceMaster pgsqlDnaGenotypeReference = findGenotypeRefMasterById(identifier);

            if (pgsqlDnaGenotypeReference != null &&
                pgsqlDnaGenotypeReference.getUserId().equals(CGHDBUtil.getPersonIdForCurrentUser())) {
                NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.genotype.reference"),
                                                    new Object[] {identifier});
            } else {
                objLogger.warn("Could not delete Genotype Reference Entity with id = " +
                                      identifier + " because id do not belong to current user");
            }
        } catch (CGHException cgh) {
            objLogger.error("Delete failed for Genotype Reference Entity with id = " +
                            identifier, cgh);
        }
    }

    /**
     * Matches property in this order: null, then GET_USER_ID_FOR_GENOTYPE with exact case, then
     * All, name, identifier, ALL_GENOTYPE_REF_NAMES and SIZE ignoring case. Anything else is read
     * as a column property of the reference named by identifier and matched with exact case. Any
     * exception is logged and swallowed, so the caller gets whatever was assigned before it, often
     * null.
     */
    @Override
    public Object getValue(String identifier, String property, Object value) throws CGHException {
        Object objOfGenotypeReference = null;
        try {
        if (property == null) {
            objLogger.debug("getValue for Genotype Reference Entity has columnname = null");
        } else if (property.equals("GET_USER_ID_FOR_GENOTYPE")) {
            // queryForObject throws when no row matches; the catch at the end turns that into a
            // null result.
            objOfGenotypeReference = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.user.for.genotype.new.db"),
                                                             new Object[] { identifier }, String.class);
        } else if ("All".equalsIgnoreCase(property)) {
            GenotypeReference genotypeReference = null;
            List<?> allGenotypeRefEntities = getAllGenotypeRefMasterObjects();
            List<GenotypeReference> gtrefEntities =
                new ArrayList<GenotypeReference>();
            if (allGenotypeRefEntities != null) {
                for (Iterator<?> it = allGenotypeRefEntities.iterator();
                     it.hasNext(); ) {
                    PGSQLDnaGenotypeReferenceMaster gtrefEntity =
                        (PGSQLDnaGenotypeReferenceMaster) it.next();
                    // Passing "All" as the property skips the id filter in getGenotypeRef, so
                    // every master row becomes a reference and is cached.
                    genotypeReference = getGenotypeRef(gtrefEntity, property, value);

                    gtrefEntities.add(genotypeReference);
                }
                objOfGenotypeReference = gtrefEntities;
            }
        } else if ("name".equalsIgnoreCase(property) && value != null) {
            // The cache is asked with the name text. On a miss, the database lookup by name runs,
            // and getGenotypeRef caches its result.
            GenotypeReference gtref =
                WorkSpace.getInstance().getGenotypeReferences().checkNgetGTREF_fromCacheOnly(value.toString());
            if (gtref != null) {
                return gtref;
            }
            PGSQLDnaGenotypeReferenceMaster gtrefEntity =
                getGenotypeRefByName(value.toString());
            if (gtrefEntity != null) {
                gtref = getGenotypeRef(gtrefEntity, property, value);
                return gtref;
            }
            return null;
        } else if ("identifier".equalsIgnoreCase(property)) {
            // Checks the cache by identifier first. On a miss, getGenotypeRef gets "identifier" as
            // the property, so a non-null value that differs from the row's id yields null.
            GenotypeReference genotypeReference = WorkSpace.getInstance().getGenotypeReferences().checkNgetGTREF_fromCacheOnly(identifier);
            if (genotypeReference != null)
                return genotypeReference;
            PGSQLDnaGenotypeReferenceMaster gtrefEntity =
                findGenotypeRefMasterById(identifier);
            if (gtrefEntity != null) {
                objOfGenotypeReference = getGenotypeRef(gtrefEntity, property, value);
            }
        } else if ("ALL_GENOTYPE_REF_NAMES".equalsIgnoreCase(property)) {
            objOfGenotypeReference = getAllGenotypeRefNames();
        } else if ("SIZE".equalsIgnoreCase(property)) {
            // SIZE returns a boxed int directly instead of through the shared result variable.
            int size =getGenotypeRefCount();
            return size;
        } else {
            // The remaining properties need the master row to exist. HEADER_INFO returns its
            // parsed header map, and the six column properties map to lower-case column names read
            // from the details table. An unknown property leaves the result null.
            PGSQLDnaGenotypeReferenceMaster gtrefEntity = findGenotypeRefMasterById(identifier);
            if (gtrefEntity != null) {
                if ("HEADER_INFO".equals(property)) {
                    objOfGenotypeReference = gtrefEntity.getHeaderInfo();
                }
                String column = null;
                if ("PROBE_ID".equals(property)) {
                    column = "probeid";
                }else if ("SNP_ID".equals(property)) {
                    column = "snpid";
                }else if ("CUT_ALLELE".equals(property)) {
                    column = "cutallele";
                }else if ("UNCUT_ALLELE".equals(property)) {
                    column = "uncutallele";
                }else if ("GENOTYPE".equals(property)) {
                    column = "genotype";
                }else if ("IS_DOUBLY_CUT".equals(property)) {
                    column = "isdoublycut";
                }
                
                if (column != null) {
                    // Only the fixed column names chosen above reach this call, which matters
                    // because the name is pasted into the SQL text.
                    List<String> gtrefEntityDetails = findGenotypeRefDetailsByIdAndColumn(identifier,column);
                    
                    objOfGenotypeReference =  gtrefEntityDetails;
                }
            }
        }
        } catch (Exception ie) {
            objLogger.error("Failed to getValue for Genotype Reference Entity : ", ie);
            ie.printStackTrace();
        }
        return objOfGenotypeReference;
    }
    /**
     * Builds a GenotypeReference from a master row and caches it. Example: owner " GLOBAL " gives
     * type 3 because that test trims. An owner equal to the user id plus a trailing space gives 1,
     * because the user-id test does not trim, and a null owner also gives 1.
     */
    private GenotypeReference getGenotypeRef(PGSQLDnaGenotypeReferenceMaster gtrefEntity, String property, Object value) {
        if (gtrefEntity == null)
            return null;
        String currUser = CGHDBUtil.getPersonIdForCurrentUser();
        if ("identifier".equals(property)){
            if (value != null) {
                if (!gtrefEntity.getId().equals(value)) {
                        return null;   
                }
            }
        }
        
        GenotypeReference genotypeReference = new GenotypeReference();
        String id = gtrefEntity.getId();
        genotypeReference.setName(gtrefEntity.getName());
        genotypeReference.setId(id);
        String owner_id = gtrefEntity.getUserId();
        genotypeReference.setOwner_id(owner_id);
        
        // Entity type: 3 = global, 0 = owned by current user, 1 = other owner
        if (owner_id != null &&
            owner_id.trim().equals("GLOBAL")) {
            
            genotypeReference.setEntityType(3);
        } else if (owner_id != null &&
                   owner_id.equals(currUser)) {
            genotypeReference.setEntityType(0);
        } else {
            genotypeReference.setEntityType(1);
        }
        // Every conversion writes to the WorkSpace cache, so later name and identifier lookups in
        // getValue may find it there without a query.
        WorkSpace.getInstance().getGenotypeReferences().checkNPutGTREF_InCacheOnly(genotypeReference);
        return genotypeReference;
    }

    /**
     * Paged variant; it returns null for every argument.
     */
    public Object getValue(String identifier, String property, Object value, int start,
                           int max) throws CGHException {
        return null;
    }

    /**
     * Each call handles one stage of an import, chosen by property, and the instance-field buffers
     * carry data between calls. All calls of one import must therefore go to the same instance, in
     * this order: Master, then each detail column and HEADER_INFO in any order, then Import.
     * Detail properties match with exact case; Master and Import ignore case.
     */
    @Override
    public void setValue(String identifier, String property, Object value, Object entity) throws CGHException {
        PGSQLDnaGenotypeReferenceMaster pgsqlDnaGenotypeReferenceMaster =
            new PGSQLDnaGenotypeReferenceMaster();

        if (value instanceof GenotypeReference &&
            "Master".equalsIgnoreCase(property)) {
            GenotypeReference genotypeRef = ((GenotypeReference)value);
            pgsqlDnaGenotypeReferenceMaster.setId(genotypeRef.getId());
            pgsqlDnaGenotypeReferenceMaster.setUserId(CGHDBUtil.getPersonIdForCurrentUser());
            pgsqlDnaGenotypeReferenceMaster.setName(genotypeRef.getName());
            // The stored owner is always the current user, not the owner held by genotypeRef. The
            // last two values are a fixed build string and an empty JSON object, which the Import
            // stage replaces with the header map.
            Object[] rowArguments = { pgsqlDnaGenotypeReferenceMaster.getId(), 
                                      pgsqlDnaGenotypeReferenceMaster.getName(),
                                      pgsqlDnaGenotypeReferenceMaster.getUserId(), 
                                      "hg19", "{}"};
        List<PGSQLDnaGenotypeReferenceMaster> copyNumberResult = new ArrayList<PGSQLDnaGenotypeReferenceMaster>();
        try {      
            // The existence check uses identifier while the insert uses genotypeRef's id, so both
            // must be equal for the check to guard the insert.
            copyNumberResult = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.genotype.reference.by.id"), 
                               new Object[] { identifier }, new PGSQLDnaGenotypeReferenceMapperById());
            } catch (EmptyResultDataAccessException e) {
                objLogger.debug("No genotype reference with same id present in database so master table data inserted");
                copyNumberResult = null;
            }
        // Inserts only when the lookup returned an empty list, so repeating Master with the same
        // id adds no second row.
        if (copyNumberResult != null) {
            if (copyNumberResult.isEmpty()) {
            NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.genotype.reference"),rowArguments);
        }
        }
    }
   
PGSQLDnaGenotypeReferenceDetails pgsqlDnaGenotypeReferenceDetails = null;
if (pgsqlDnaGenotypeReferenceDetails == null) {
            
        // A fresh holder is built on every call, and at most one of its fields is filled from
        // value's text form. A null value becomes the one-item list holding the text "null".
        pgsqlDnaGenotypeReferenceDetails = new PGSQLDnaGenotypeReferenceDetails();
         pgsqlDnaGenotypeReferenceDetails.setId(identifier);
            if (property != null) {
                if ("PROBE_ID".equals(property)) {
pgsqlDnaGenotypeReferenceDetails.setProbeId(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
                }
                if ("SNP_ID".equals(property)) {
                    pgsqlDnaGenotypeReferenceDetails.setSnpId(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
                }
                if ("CUT_ALLELE".equals(property)) {
                pgsqlDnaGenotypeReferenceDetails.setCutAllele(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
                }
                if ("UNCUT_ALLELE".equals(property)) {

                    pgsqlDnaGenotypeReferenceDetails.setUncutAllele(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
                }
                if ("GENOTYPE".equals(property)) {
                    pgsqlDnaGenotypeReferenceDetails.setGenotype(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
                }
                if ("IS_DOUBLY_CUT".equals(property)) {
                    pgsqlDnaGenotypeReferenceDetails.setIsDoublyCut(convertStringGenotypeReferenceListToArrayList(String.valueOf(value)));
                }
                if ("HEADER_INFO".equals(property)) {
                   // Header text is buffered only if it contains GENDER. Otherwise the header
                   // buffer stays empty and the Import stage below writes nothing.
                   if (String.valueOf(value).contains("GENDER") ) {
                       Map<String,String> mapOfHeader = new LinkedHashMap<String,String>();
                       pgsqlDnaGenotypeReferenceDetails.setHeaderInfo(convertStringGenotypeReferenceListToMap(value));
                   } 
                   
                }           
                       
        }
    }
// Each call delivers one column; values are buffered in fields until all are present.
if (pgsqlDnaGenotypeReferenceDetails.getProbeId() != null) {
  // At most one buffer is updated per call, in this order of priority. The parsed lists always
  // hold at least one element, so a column once set stays non-empty until the import ends.
  probeId = pgsqlDnaGenotypeReferenceDetails.getProbeId();
} else if (pgsqlDnaGenotypeReferenceDetails.getSnpId() != null) {
  snpId = pgsqlDnaGenotypeReferenceDetails.getSnpId();
} else if (pgsqlDnaGenotypeReferenceDetails.getCutAllele() != null) {
  cutAllele = pgsqlDnaGenotypeReferenceDetails.getCutAllele();
} else if (pgsqlDnaGenotypeReferenceDetails.getUncutAllele() != null) {
  uncutAllele = pgsqlDnaGenotypeReferenceDetails.getUncutAllele();
} else if (pgsqlDnaGenotypeReferenceDetails.getGenotype() != null) {
  genotype = pgsqlDnaGenotypeReferenceDetails.getGenotype();
} else if (pgsqlDnaGenotypeReferenceDetails.getIsDoublyCut() != null) {
  isDoublyCut = pgsqlDnaGenotypeReferenceDetails.getIsDoublyCut();
} else if ( pgsqlDnaGenotypeReferenceDetails.getHeaderInfo() != null ) {      
  mapOfHeaderInfo = pgsqlDnaGenotypeReferenceDetails.getHeaderInfo();
}

// Nothing is written until all six column buffers and the header map are non-empty.
if ( (!probeId.isEmpty()) && 
     (!snpId.isEmpty()) &&
     (!cutAllele.isEmpty()) &&
     (!uncutAllele.isEmpty()) &&
     (!genotype.isEmpty()) &&
     (!isDoublyCut.isEmpty()) &&
     (!mapOfHeaderInfo.isEmpty()) &&
     true) {

    List<PGSQLDnaGenotypeReferenceDetails> copyNumberDetailsResult = new ArrayList<PGSQLDnaGenotypeReferenceDetails>();
    try {      
         
         // Checks for an existing details row by identifier. Only the row count matters, since
         // this mapper keeps just column 1.
         copyNumberDetailsResult =
             NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.genotype.reference.details.by.id"),
                                                new Object[] { identifier }, new PGSQLDnaGenotypeReferenceMapperById()); 
    } catch (EmptyResultDataAccessException e) {
         objLogger.debug("No genotype reference with same id present in database so details table data inserted");
         copyNumberDetailsResult = null;
    }
    if (copyNumberDetailsResult != null) {
        // Writes only on the Import call and only when no details row exists yet, so re-running
        // Import for the same id writes nothing. An Import call fills no buffer itself, so every
        // column and header call must come before it.
        if (copyNumberDetailsResult.isEmpty() && 
            "Import".equalsIgnoreCase(property)) {
            
            
                 // Stores the header map as JSON on the row keyed by the details id, which equals
                 // identifier.
                 NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.set.headerinfo.for.genotype"),
                                  new Object[] { JSONUtil.convertObjectToJSON(mapOfHeaderInfo),
                                                 pgsqlDnaGenotypeReferenceDetails.getId()});
            
            // The id comes first, then the six buffered lists as JSON arrays in the order probe,
            // snp, cut, uncut, genotype, doubly cut. The query's placeholders must follow this
            // order.
            Object[] rowArguments = {pgsqlDnaGenotypeReferenceDetails.getId(),
                                     JSONUtil.convertObjectToJSON(probeId),
                                     JSONUtil.convertObjectToJSON(snpId),
                                     JSONUtil.convertObjectToJSON(cutAllele),
                                     JSONUtil.convertObjectToJSON(uncutAllele),
                                     JSONUtil.convertObjectToJSON(genotype),
                                     JSONUtil.convertObjectToJSON(isDoublyCut)};

            NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.genotype.reference.details"),
                                rowArguments);
            Date date = new Date();
            Timestamp sqlDate = new Timestamp(date.getTime());
            
            GenotypeReference genotypeReference = new GenotypeReference();
            
            // The log row holds the current time, a unique id made from a new empty
            // GenotypeReference, the current user and a fixed action label. Its last value is the
            // header's REFERENCE_ID entry, which is null if the header lacked that key.
            Object[] rowArgumentsOfLogs = {sqlDate,
                                           CGHUtil.getUniqueId(genotypeReference),
                                           CGHDBUtil.getPersonIdForCurrentUser(),
                                           "Import Genotype Reference",
                                           mapOfHeaderInfo.get("REFERENCE_ID")};            
                  NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.genotype.reference.logs"),
                                rowArgumentsOfLogs);
        }
            }
        }
// Every Import call that reaches this point clears the buffers, whether or not it wrote, so the
// next import starts empty. If one of the updates above throws, this is skipped and the buffers
// keep their contents.
if ("Import".equalsIgnoreCase(property)) {
    probeId = new ArrayList<String>();
    snpId = new ArrayList<String>();
    cutAllele = new ArrayList<String>();
    uncutAllele = new ArrayList<String>();
    genotype = new ArrayList<String>();
    isDoublyCut = new ArrayList<String>();
    mapOfHeaderInfo = new LinkedHashMap<String,String>();
}
    }
/**
 * Parses list text by deleting square brackets, double quotes and all spaces, then splitting on
 * commas. Example: ["rs1", "rs 2"] becomes rs1 and rs2, since spaces inside items are removed too.
 * Empty text gives one empty item. value must be non-null, as replaceAll is called on it.
 */
public List<String> convertStringGenotypeReferenceListToArrayList(String value) {
    List<String> list = new ArrayList<String>();
    String[] strList = value.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "").replaceAll(" ", "").split(",");
    for ( String str : strList )
        list.add(str);
    return list;
}

/**
 * Parses map text by deleting braces and spaces, then splitting on commas and then on the equals
 * sign. Pairs with an empty key or value are dropped, and for a=b=c only b is kept as the value.
 * Example: {GENDER=M, REFERENCE_ID=R1, X=} gives GENDER to M and REFERENCE_ID to R1, in that
 * order, and a repeated key keeps its last value.
 */
public Map<String,String> convertStringGenotypeReferenceListToMap(Object value) {
    Map<String,String> map = new LinkedHashMap<String,String>();
    String[] strKeyValue = String.valueOf(value).replaceAll("\\{", "").replaceAll("\\}", "").replaceAll(" ", "").split(",");
    for ( String keyandvalue : strKeyValue ) {
        String[] str = keyandvalue.split("=");
          String key = str[0];
          String val = str.length > 1 ? str[1] : "";
          if (!key.isEmpty() && !val.isEmpty()) {
          map.put(key, val);
          }
    }      
           
    return map;
}

    /**
     * Reads the whole details row through the seven-column mapper. No row gives null after a
     * warning. Other runtime errors, including more than one matching row, are logged and
     * rethrown.
     */
    public PGSQLDnaGenotypeReferenceDetails findGenotypeRefDetailsById(String id) throws CGHException {
              objLogger.debug("Getting PGSQLDnaGenotypeReferenceDetails instance with id = " + id);
              PGSQLDnaGenotypeReferenceDetails pgsqlDnaGenotypeReferenceDetails = null;
              try {
              pgsqlDnaGenotypeReferenceDetails = (PGSQLDnaGenotypeReferenceDetails) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.genotype.reference.details.by.id"),
                                                            new Object[] {id}, new PGSQLDnaGenotypeReferenceDetailsMapper());
              } catch (EmptyResultDataAccessException e) {
                 objLogger.warn("No genotype reference with same id present in details table : " + id + " ::1 " + e);
              } catch (RuntimeException re) {

                objLogger.error("Getting PGSQLDnaGenotypeReferenceDetails instance with id = " + id + " failed : ", re);
                    throw re;
              }
              return pgsqlDnaGenotypeReferenceDetails;
          }
    /**
     * columnName is pasted into the SQL text, so it must be a column name of
     * cyto_genotype_reference_data.
     */
    public List<String> findGenotypeRefDetailsByIdAndColumn(String id,String columnName) throws CGHException {
              objLogger.debug("Getting findGenotypeRefDetailsByIdAndColumn instance with id = " + id + " and column : "+columnName);
              String sql = "select " +columnName+ " from cyto_genotype_reference_data where id = ?";
              List<String> columnValue =null;
              try {
              // The extractor parses each row in turn and keeps only the last. No matching row
              // gives null, not an empty list.
              columnValue = (List<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(sql, new Object[] {id}, new ResultSetExtractor() {
                                 @Override
                                 public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                                     List<String> columnValues = null;
                                     while (resultSet.next()) { 
                                         columnValues = convertStringGenotypeReferenceListToArrayList(resultSet.getString(1));
                                    }
                                    return columnValues;
                                }
                            });
              } catch (EmptyResultDataAccessException e) {
                objLogger.warn("No genotype reference with same id present in details table : " + id + " ::2 " + e);
               } catch (RuntimeException re) {

                 objLogger.error("Getting findGenotypeRefDetailsByIdAndColumn instance with id = " + id + " failed : ", re);
                       throw re;
               }
              return columnValue;
          }

/**
 * Uses the same single-row pattern as findGenotypeRefDetailsById, but with the master mapper: null
 * on no row, rethrow on other runtime errors. delete, getValue and getGenotypeRefByName all rely
 * on the null.
 */
private PGSQLDnaGenotypeReferenceMaster findGenotypeRefMasterById(String identifier) throws CGHException {
              objLogger.debug("Getting PGSQLDnaGenotypeReferenceMaster instance with id = " + identifier);
              PGSQLDnaGenotypeReferenceMaster pgsqlDnaGenotypeReferenceMaster = null;
              try {
              pgsqlDnaGenotypeReferenceMaster =
                  (PGSQLDnaGenotypeReferenceMaster)NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.genotype.reference.by.id"),
                                                             new Object[] {identifier}, new PGSQLDnaGenotypeReferenceMasterMapper());

              } catch (EmptyResultDataAccessException e) {                                     
                objLogger.warn("No genotype reference with same id present in details table : " + identifier + " ::3 " + e);                
               } catch (RuntimeException re) {
                 objLogger.error("Getting PGSQLDnaGenotypeReferenceMaster instance with id = " + identifier + " failed : ", re);
                 throw re;
               }
                return pgsqlDnaGenotypeReferenceMaster;
          }

    /**
     * Runtime errors are logged and rethrown; getValue's All branch then logs them again and
     * returns null.
     */
    public List<PGSQLDnaGenotypeReferenceMaster> getAllGenotypeRefMasterObjects() throws CGHException{
        objLogger.debug("Getting getAllGenotypeRefMasterObjects");
        try {
            return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.genotype.reference"),new PGSQLDnaGenotypeReferenceMasterMapper());
        } catch (RuntimeException re) {
            objLogger.error("Getting getAllGenotypeRefMasterObjects failed : ", re);
            throw re;
        }
    }
    /**
     * Each row matching the name is fetched again by id, and the last one wins. With duplicate
     * names, the result depends on the query's row order, and no match gives null. Runtime errors
     * are rethrown; other exceptions, such as a CGHException, are logged and give null.
     */
    public PGSQLDnaGenotypeReferenceMaster getGenotypeRefByName(String name) {
        objLogger.debug("Getting getGenotypeRefByName for name = " + name);
        try {
            PGSQLDnaGenotypeReferenceMaster pgsqlDnaGenotypeReferenceMaster = null;
            for (PGSQLDnaGenotypeReferenceMaster objGenotype: (List<PGSQLDnaGenotypeReferenceMaster>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.genotype.reference.by.name"),
                                                  new Object[] {name},
                                                  new PGSQLDnaGenotypeReferenceMasterMapper())) {
                pgsqlDnaGenotypeReferenceMaster = findGenotypeRefMasterById(objGenotype.getId());
            }      
            return pgsqlDnaGenotypeReferenceMaster;
        } catch (RuntimeException re) {
            objLogger.error("Getting getGenotypeRefByName for name = " + name + " failed : ",re);
            throw re;
        } catch (Exception e) {
            objLogger.error("Getting getGenotypeRefByName for name = " + name + " failed : ",e);
        }
        return null;
    }

    /**
     * An EmptyResultDataAccessException leaves the initial empty list as the result; other errors
     * propagate.
     */
    public List<String> getAllGenotypeRefNames() {
        objLogger.debug("Getting getAllGenotypeRefNames");
        List<String> allGenotypeRefNames = new ArrayList<String>();
        try {
            allGenotypeRefNames = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.all.genotype.reference.names"),String.class);
        } catch (EmptyResultDataAccessException e) {
            objLogger.warn("Empty Result Data for genotype reference : " + e);
        }
        return allGenotypeRefNames;

        
    }
    /**
     * Runtime errors are rethrown; any other exception is logged and 0 is returned.
     */
    public Integer getGenotypeRefCount(){
        objLogger.debug("Getting getGenotypeRefCount");
        try {
            Integer genotypeRefCount = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.count.of.genotype.reference"),
                                                Integer.class);
            return genotypeRefCount.intValue();
        } catch (RuntimeException re) {
            objLogger.error("Getting getGenotypeRefCount failed : ", re);
            throw re;
        } catch (Exception e) {
            objLogger.error("Getting getGenotypeRefCount failed : ", e);
        }
        return 0;
    }

    /**
     * Keeps only column 1 as the id. setValue uses it where only the presence of rows is checked.
     */
    public class PGSQLDnaGenotypeReferenceMapperById implements RowMapper {


        public PGSQLDnaGenotypeReferenceMapperById() {
            super();
        }

        @Override
        public PGSQLDnaGenotypeReferenceMaster mapRow(ResultSet resultSet, int rowNum) throws SQLException {
            PGSQLDnaGenotypeReferenceMaster pgsqlDnaGenotypeReferenceMaster = new PGSQLDnaGenotypeReferenceMaster();
                pgsqlDnaGenotypeReferenceMaster.setId(resultSet.getString(1));
            return pgsqlDnaGenotypeReferenceMaster;
        }
    }
    
/**
 * Expects the id in column 1 and the six list columns in columns 2 to 7. Each list column is
 * parsed by convertStringGenotypeReferenceListToArrayList, so each must be non-null.
 */
public class PGSQLDnaGenotypeReferenceDetailsMapper implements RowMapper {


        public PGSQLDnaGenotypeReferenceDetailsMapper() {
            super();
        }

        @Override
        public PGSQLDnaGenotypeReferenceDetails mapRow(ResultSet resultSet, int rowNum) throws SQLException {
            PGSQLDnaGenotypeReferenceDetails pgsqlDnaGenotypeReferenceDetails = new PGSQLDnaGenotypeReferenceDetails();
                pgsqlDnaGenotypeReferenceDetails.setId(resultSet.getString(1));
                pgsqlDnaGenotypeReferenceDetails.setProbeId(convertStringGenotypeReferenceListToArrayList(resultSet.getString(2)));
                pgsqlDnaGenotypeReferenceDetails.setSnpId(convertStringGenotypeReferenceListToArrayList(resultSet.getString(3)));
                pgsqlDnaGenotypeReferenceDetails.setCutAllele(convertStringGenotypeReferenceListToArrayList(resultSet.getString(4)));
                pgsqlDnaGenotypeReferenceDetails.setUncutAllele(convertStringGenotypeReferenceListToArrayList(resultSet.getString(5)));
                pgsqlDnaGenotypeReferenceDetails.setGenotype(convertStringGenotypeReferenceListToArrayList(resultSet.getString(6)));
                pgsqlDnaGenotypeReferenceDetails.setIsDoublyCut(convertStringGenotypeReferenceListToArrayList(resultSet.getString(7)));
            return pgsqlDnaGenotypeReferenceDetails;
        }
    }
    /**
     * Reads id, name and owner from columns 1 to 3 and the header JSON from column 5, parsed into
     * a LinkedHashMap; column 4 is not read.
     */
    public class PGSQLDnaGenotypeReferenceMasterMapper implements RowMapper {


        public PGSQLDnaGenotypeReferenceMasterMapper() {
            super();
        }

        @Override
        public PGSQLDnaGenotypeReferenceMaster mapRow(ResultSet resultSet, int rowNum) throws SQLException {
            PGSQLDnaGenotypeReferenceMaster pgsqlDnaGenotypeReferenceMaster = new PGSQLDnaGenotypeReferenceMaster();
                pgsqlDnaGenotypeReferenceMaster.setId(resultSet.getString(1));
                pgsqlDnaGenotypeReferenceMaster.setName(resultSet.getString(2));
                pgsqlDnaGenotypeReferenceMaster.setUserId(resultSet.getString(3));
                
                Map<String,String> mapOfHeaderInfo = (Map<String,String>)JSONUtil.convertJSONToObject(resultSet.getString(5),LinkedHashMap.class);
                pgsqlDnaGenotypeReferenceMaster.setHeaderInfo(mapOfHeaderInfo);            
            return pgsqlDnaGenotypeReferenceMaster;
        }
    }
    /**
     * Fills only the name, from column 1.
     */
    public class PGSQLDnaGenotypeReferenceMasterMapperNames implements RowMapper {


        public PGSQLDnaGenotypeReferenceMasterMapperNames() {
            super();
        }

        @Override
        public PGSQLDnaGenotypeReferenceMaster mapRow(ResultSet resultSet, int rowNum) throws SQLException {
            PGSQLDnaGenotypeReferenceMaster pgsqlDnaGenotypeReferenceMaster = new PGSQLDnaGenotypeReferenceMaster();
            pgsqlDnaGenotypeReferenceMaster.setName(resultSet.getString(1));
            return pgsqlDnaGenotypeReferenceMaster;
        }
    }
}
