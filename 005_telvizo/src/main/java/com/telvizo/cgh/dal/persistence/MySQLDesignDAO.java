/*
 * Reads and writes microarray design data through Hibernate entity homes and an RDBMSDiskCache.
 * Reads go through the cache first and then through a dispatcher keyed on the column name. Special
 * keys are answered by helper methods. Design-level keys come from DnaDesignDetails rows, and
 * per-chromosome column lists come from DnaCustomDesigns rows, with optional "_random" rows
 * appended. Writes go the other way. A Design object becomes a master row plus name/value metadata
 * rows. A per-chromosome list becomes a custom-design row, and other values become detail rows. A
 * tab-separated stream is split into per-chromosome lists that are fed back through setValue.
 * Every lookup resolves a person id first ("earray" for eArray designs, otherwise the workspace
 * owner or the current user). Callers that put IN_TRANSACTION in the aux map keep commit and
 * rollback for themselves.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.persistence.hibernate.DnaBuildUpdateDetails;
import com.telvizo.cgh.dal.persistence.hibernate.DnaBuildUpdateDetailsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaBuildUpdateDetailsId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCustomDesigns;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCustomDesignsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCustomDesignsId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignDetails;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignDetailsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignDetailsId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignMaster;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignMasterHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignMasterId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignMetadata;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignMetadataHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignMetadataId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignSource;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignSourceHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaDesignSourceId;
import com.telvizo.cgh.dal.persistence.hibernate.DnaSpecieCurrentBuildMappings;
import com.telvizo.cgh.dal.persistence.hibernate.DnaSpecieCurrentBuildMappingsHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.AbstractNavigatorDataWorker;
import com.telvizo.earray.common.beans.EarrayApplicationContextBean;
import com.telvizo.earray.common.beans.UserProfileBean;
import com.telvizo.earray.common.util.DatabaseQueryReader;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * DAO for design data on the MySQL-backed Hibernate schema. It keeps a little mutable per-instance
 * state (the old-design flag and the rollback flag), so one instance shared across threads sees
 * those fields change under it.
 */
public class MySQLDesignDAO extends DesignDAO {

    private static final Logger logger = Logger.getLogger(MySQLDesignDAO.class.getName());
    /**
     * Set by the four-argument getValue from the "cghversion" entry of a HashMap aux map. A
     * version of "2.1" gives true, and "3.0" or a missing entry gives false. A null aux map leaves
     * the previous value in place.
     */
    boolean isoldDesign = false;
    /**
     * Reset to true at the start of every call to the five-argument getValue.
     */
    private boolean isRollBackRequired = true;
    /**
     * Read once per instance from the CGH properties key INCREMENT_VALUE_FOR_DESIGN_START, falling
     * back to 0 when the property is absent.
     */
    private int delta = CGHUtil.getProperty("INCREMENT_VALUE_FOR_DESIGN_START", 0);

	/**
	 * Cache-first read. The cache is keyed by the entity name "Design", the id, the column name
	 * and the aux params. On a miss it falls through to the dispatching overload and stores any
	 * non-null result back. Null results are never cached, so a column that resolves to null is
	 * looked up in the database again on every call.
	 */
	public Object getValue(String id, String columnName, Object auxParams) {
		RDBMSDiskCache rdbmsCache = RDBMSDiskCache.getInstance();
        Object value = rdbmsCache.getValue("Design",id,columnName,auxParams);
        if(value != null){
        	logger.info("Got value form rdbms Cache id = "+ id + "columnName ="+columnName );
        	return value;
        }
        HashMap auxMap = null;
        // The old-design flag only changes when aux params are given. A non-HashMap aux object
        // clears it, and a HashMap sets it from whether cghversion is present and differs from
        // "3.0".
        if (auxParams != null) {
            if (auxParams instanceof HashMap) {
                auxMap = (HashMap) auxParams;
                String version = (String) auxMap.get("cghversion");
                if (version != null && !version.equals("3.0")) {
                    isoldDesign = true;
                } else {
                    isoldDesign = false;
                }
            } else {
                isoldDesign = false;
            }
        }
        Object data = null;
        // Row 0 and length -1 are passed to the dispatcher.
        data = getValue(id, columnName, auxParams, 0, -1);
        if (data != null) {
            try {
                // A failure to store in the cache is printed and otherwise ignored, and the
                // database value is still returned.
                rdbmsCache.setValue("Design",id,columnName, data,auxParams);
            } catch (CGHException e) {
                e.printStackTrace();
            }
            logger.info("Got value form  data storage id = "+id + "columnName ="+columnName);
        }

        return data;
    }



    /**
     * Dispatches on columnName in a fixed order. Special keys go to helpers first, then
     * design-level keys are read from the details table, then filter keys, and finally
     * per-chromosome column lists from the custom designs table. Every exception, including the
     * CGHExceptions thrown deliberately below for sources "I" and "P", is caught at the bottom of
     * this method. Callers therefore receive whatever designData held at that point, usually null,
     * instead of an exception.
     */
    public Object getValue(String id, String columnName, Object auxParams, int row, int length) {
        String fileName = "";
        Object designData = null;
        Connection con = null;

        isRollBackRequired = true;

        try {
            //check if column names is null
            if (columnName == null) {
                return designData;
            }

            String chromosome = null;
            // chromosome comes from the aux params map
            if (auxParams == null || !(auxParams instanceof HashMap)) {
                chromosome = null;
            } else {
                HashMap auxParamsMap = (HashMap) auxParams;
                chromosome = (String) auxParamsMap.get("chromosome");
            }

            // These keys are resolved entirely by helper methods, before any person id or master
            // lookup happens.
            if (columnName.equals("ALLHEADERS")) {
                return getAllHeaders(id, auxParams, fileName);
            }

            if (columnName.equals("DISPLAYNAMES")) {
                return getDisplayNames(id, auxParams, fileName);
            }

            if (columnName.equals("DISPLAYNAMES_FOR_TABLES")) {
                return getHeaderNamesForTables(id, auxParams, fileName);
            }

            if (columnName.equals("ChrStartIndex")) {
                getChromosomeStartIndex(id, chromosome);
                return designData;
            }

            // No spike-in features are kept for these designs, so a fresh empty list is returned
            // each time.
            if (columnName.equals("SPIKIN_FEATURES")) {
                designData = new ArrayList();
                return designData;
            }

            if (columnName.equals("DATA_TYPES")) {
                return getDataTypes(auxParams);
            }

            // design level keys are read from the design details table
            if (columnName.equals("ChrNames") || columnName.equals("AllChrStartIndex") || columnName.equals("REPLICATESINDEXES")
                    || columnName.equals("REPLICATESINDEXES") || columnName.equals("NONUNIQUEPROBES")
                    || columnName.equals("GeneralInfo") || columnName.equals("ChrStartRow")) {
                // "AllChrStartIndex" is answered from the stored "ChrStartRow" attribute, so both
                // keys return the same chromosome-to-row map.
                if (columnName.equals("AllChrStartIndex")) {
                    columnName = "ChrStartRow";
                }
                // Person id rule repeated throughout this class. eArray designs are stored under
                // "earray". Other designs use the owner of the matching workspace Design, or the
                // current user when the workspace does not have it. Ids starting with "SNP#" skip
                // the error log because they are often absent from the workspace.
                String personId = "earray";
                if (!CGHDBUtil.isEArrayDesign(id)) {
                    Design designById = WorkSpace.getInstance().getDesigns().getDesignById(id);
                    if (designById == null) {
                    	if(!id.startsWith("SNP#")){
                            logger.error("Did not find design object with id === "+id + "in workspace\n"+"Will get value  with current user person id\nColumn : "+columnName+" Chr : "+chromosome);
                    	}
                    	
                    	personId = CGHDBUtil.getPersonIdForCurrentUser();
                    } else {
                        personId = designById.getOwner_id();
                    }
                }

                DnaDesignMasterHome masterHome = new DnaDesignMasterHome();
                DnaDesignMasterId compositeId = new DnaDesignMasterId();
                compositeId.setDesignId(id);
                compositeId.setPersonId(personId);
                // The master row is keyed by (designId, personId). If it is missing, the
                // CGHException below is swallowed by the catch-all, so the caller just gets null.
                DnaDesignMaster designMaster = masterHome.findByIdInCurrentSession(compositeId);
                if (designMaster != null) {
                    String from = designMaster.getSource();

                    // The master source code gates reads. "N" and any code other than "I" or "P"
                    // (such as "C" or "E") fall through to the details read. "I" and "P" throw,
                    // and those throws are caught below and end as a null result.
                    if (!from.equalsIgnoreCase("N"))  {
                        if (from.equalsIgnoreCase("I"))   {
                            throw new CGHException(1000, new Exception("Translation in progress. Client will have to wait."));
                        } else if (from.equalsIgnoreCase("P")) {
                            throw new CGHException(1000, new Exception("Implementation not complete"));
                        }
                    }

                    // The detail value is the deserialized byte array stored under (designId,
                    // attribute, personId), or null when no row exists.
                    designData = getCustomDetails(id, columnName);
                    // ChrStartRow and GeneralInfo may come back as a TreeMap. They are copied into
                    // a HashMap so callers that cast to HashMap, such as getChromosomeStartIndex,
                    // get the expected type.
                    if (columnName.equals("ChrStartRow") || columnName.equals("GeneralInfo")) {
                        if (designData != null && designData instanceof TreeMap) {
                            TreeMap treeData = (TreeMap) designData;
                            HashMap chrStartRow = new HashMap(treeData);
                            designData = chrStartRow;
                        }
                    }
                    return designData;

                } else {
                    throw new CGHException(1000, new Exception("AMADID Not found in system"));
                }
            }

            if (columnName.equals("DESIGN_FILTER_COLUMNS")) {
                return getDesignFilterColumns(auxParams);
            }

            // Filter mask and id are detail rows read by getData, which only resolves the owner
            // through the workspace.
            if (columnName.equals("FILTERMASK") || columnName.equals("FILTERID")) {
            	return getData(id,columnName);
            }
            
            // cpMap is not stored by this DAO and always resolves to null.
            if (columnName.equals("cpMap")) {
                return designData;
            }
            
            
            // Same person id resolution as above, repeated for the per-chromosome column path.
            String personId = "earray";
            if (!CGHDBUtil.isEArrayDesign(id)) {
                Design designById = WorkSpace.getInstance().getDesigns().getDesignById(id);
                if (designById == null) {
                	if(!id.startsWith("SNP#")){
                        logger.error("Did not find design object with this id  " +id +"  Will set on current user design object");
                	}
                	personId = CGHDBUtil.getPersonIdForCurrentUser();
                } else {
                    personId = designById.getOwner_id();
                }
            }

            DnaDesignMasterHome masterHome = new DnaDesignMasterHome();
            DnaDesignMasterId compositeId = new DnaDesignMasterId();
            compositeId.setDesignId(id);
            compositeId.setPersonId(personId);
            DnaDesignMaster designMaster = masterHome.findByIdInCurrentSession(compositeId);
            // A design without a master row has no column data, so null is returned.
            if (designMaster == null) {
                return designData;
            }

            String from = designMaster.getSource();

            // updateDesignStausIfRequired writes source "N" for the new-build id and "P" for
            // existing designs of the species. Here "N" returns null and "P" throws, and other
            // unknown codes return null. Only "C" (customer) and "E" (eArray) reach the column
            // lookup below.
            if (from.equalsIgnoreCase("N"))  {
                return designData;
            } else if (from.equalsIgnoreCase("I"))   {
                throw new CGHException(1000, new Exception("Translation in progress. Client will have to wait."));
            } else if (from.equalsIgnoreCase("P")) {
                DnaBuildUpdateDetailsId bldDetailsId = new DnaBuildUpdateDetailsId();
                // The id is split at underscores into amadid and old build, e.g. "018897_hg18"
                // gives amadid "018897" and old build "hg18". These match the key that
                // updateDesignStausIfRequired persists.
                bldDetailsId.setAmadidNumber(id.split("_")[0]);
                bldDetailsId.setOldBuild(id.split("_")[1]);

                DnaBuildUpdateDetailsHome bldDetailsHome = new DnaBuildUpdateDetailsHome();
                DnaBuildUpdateDetails bldDetails = bldDetailsHome.findById(bldDetailsId);
                String path = null;
                if (bldDetails != null) {
                    path = bldDetails.getPath();
                    throw new CGHException(1000, new Exception("Implementation not complete"));
                } else  {
                    throw new CGHException(1000, new Exception("Implementation not complete"));
                }

            } else if (from.equalsIgnoreCase("C") || from.equalsIgnoreCase("E")) {
                //customer or earray design, handled below
            } else {
                return designData;
            }


            // A custom-design row is keyed by (designId, chromosome, columnName, personId), and
            // its data is one serialized list for that chromosome.
            DnaCustomDesignsId customDesignsId = new DnaCustomDesignsId();
            customDesignsId.setDesignId(id);

            // PQARM chromosome names are cut at the first underscore, e.g. "chr1_PQARM" is looked
            // up as "chr1".
            if (chromosome.contains("PQARM")) {
                customDesignsId.setChromosome(chromosome.split("_")[0]);
            } else {
                customDesignsId.setChromosome(chromosome);
            }

            customDesignsId.setColumnName(columnName);

            // The person id is resolved again through the workspace for this row. For eArray
            // designs this overwrites the "earray" value chosen above with the workspace owner or
            // the current user.
            Design designById = WorkSpace.getInstance().getDesigns().getDesignById(id);
            if (designById == null) {
            	if(!id.startsWith("SNP#")){
                    logger.error("Did not find design object with this id  " +id +" Will set on current user design object");
            	}
            	personId = CGHDBUtil.getPersonIdForCurrentUser();
            } else {
                personId = designById.getOwner_id();
            }
            customDesignsId.setPersonId(personId);
            DnaCustomDesignsHome customDesignHome = new DnaCustomDesignsHome();
            DnaCustomDesigns customDesign = customDesignHome.findByIdInCurrentSession(customDesignsId);

            DnaCustomDesigns customDesignForRandomProbe = null;
            // The random-probe companion row is only fetched when random probes are visible and
            // the chromosome is not ControlProbes, not a PQARM arm and not an unplaced "chrUn"
            // contig (matched case-insensitively). A "chr1_random" request looks up chromosome
            // "chr1" with column "Start_random" when the column is "Start".
            if (Design.isRandomProbeVisible()
                    && !chromosome.equals("ControlProbes")
                    && !chromosome.contains("PQARM")
                    && !chromosome.toLowerCase().contains("chrUn".toLowerCase()))  {
                // Random probe data is stored under the column name with the
                // suffix _random and is appended to the chromosome data here.
                // The ControlProbes chromosome is excluded.

                DnaCustomDesignsId customDesignsIdForRandomProbe = new DnaCustomDesignsId();
                customDesignsIdForRandomProbe.setDesignId(id);
                if (chromosome.contains("random")) {
                    customDesignsIdForRandomProbe.setChromosome(chromosome.split("_")[0]);
                } else {
                    customDesignsIdForRandomProbe.setChromosome(chromosome);
                }
                customDesignsIdForRandomProbe.setColumnName(columnName + "_random");
                customDesignsIdForRandomProbe.setPersonId(personId);
                DnaCustomDesignsHome customDesignHomeForRandomProbe = new DnaCustomDesignsHome();
                customDesignForRandomProbe = customDesignHomeForRandomProbe.findByIdInCurrentSession(customDesignsIdForRandomProbe);
            }
            // For a chromosome name containing "random" the main row is ignored and the result
            // starts as an empty list. It is then filled only from the companion row, so
            // "chr1_random" returns just the random probes of chr1.
            if ((customDesign != null) || (chromosome.contains("random"))) {
                if (!chromosome.contains("random"))
                    designData = CGHUtil.deserialize(customDesign.getData());
                else
                    designData = new ArrayList();

                // The random rows are appended after the main rows, so the list is ordered main
                // probes first and random probes second. Both lists must deserialize to ArrayList
                // for the cast and addAll to work.
                if (Design.isRandomProbeVisible() && customDesignForRandomProbe != null) {
                    ArrayList designDataForRandomProbe = (ArrayList) CGHUtil.deserialize(customDesignForRandomProbe.getData());
                    ((ArrayList) designData).addAll(designDataForRandomProbe);
                }
                // An empty list is returned instead of null, so callers can iterate the result
                // directly.
                if (designData == null) {
                    return new ArrayList();
                } else {
                    return designData;
                }
            } else {
                // Homology, IsPseudoautosomal and NumPMHits are filled with default values when missing

                if (columnName.equals("Homology")) {
                    // The chromosome names come from the cached ChrStartRow map. Homology rows are
                    // backfilled only when the requested chromosome is one of its keys. Every key
                    // then gets a default row, plus a "_random" row except for ControlProbes, so
                    // later requests for other chromosomes find data without backfilling again.
                    Map chrMap = (Map) getValue(id, "ChrStartRow", auxParams);
                    // The default comes from HOMOLOGY_DEFAULT_VALUE_IF_PROBE_IS_UNIQUE_PROBE and
                    // is 0 when the property is unset. Each filled list holds one copy per probe,
                    // as counted by fillDefaultValueValuesForColumn.
                    int homologyDefaultValue = CGHUtil.getProperty("HOMOLOGY_DEFAULT_VALUE_IF_PROBE_IS_UNIQUE_PROBE", 0);
                    if(chrMap.keySet().contains(chromosome)){
                        Iterator iterator = chrMap.keySet().iterator();
                        while (iterator.hasNext()) {
                        	
                            String chrName = (String) iterator.next();
                            fillDefaultValueValuesForColumn(id, chrName, "Homology", personId, designMaster, homologyDefaultValue);
                            if (!chrName.equals("ControlProbes")) {
                                fillDefaultValueValuesForColumn(id, chrName + "_random", "Homology", personId, designMaster, homologyDefaultValue);
                            }
                        }
                    }
                    // The rows written by the backfill are read back in the same session, together
                    // with the matching random companion row.
                    customDesign = customDesignHome.findByIdInCurrentSession(customDesignsId);
                    if (Design.isRandomProbeVisible() && !chromosome.equals("ControlProbes"))  {
                        DnaCustomDesignsId customDesignsIdForRandomProbe = new DnaCustomDesignsId();
                        customDesignsIdForRandomProbe.setDesignId(id);
                        customDesignsIdForRandomProbe.setChromosome(chromosome);
                        customDesignsIdForRandomProbe.setColumnName(columnName + "_random");
                        customDesignsIdForRandomProbe.setPersonId(personId);
                        DnaCustomDesignsHome customDesignHomeForRandomProbe = new DnaCustomDesignsHome();
                        customDesignForRandomProbe = customDesignHomeForRandomProbe.findByIdInCurrentSession(customDesignsIdForRandomProbe);
                    }
                }
                // Same backfill as Homology. A ChrStartRow value that is present but not a Map
                // makes the method return null instead of filling anything.
                if (columnName.equals("IsPseudoautosomal")) {
                    Object value = getValue(id, "ChrStartRow", auxParams);
                    if (value != null && !(value instanceof Map)) {
                        return null;
                    }
                    Map chrMap = (Map) value;
                    // Default pseudoautosomal flag from PSEUDO_AUTOSOMAL_DEFAULT_VALUE, or 0 when
                    // the property is unset.
                    int pseudoautosomalDefaultValue = CGHUtil.getProperty("PSEUDO_AUTOSOMAL_DEFAULT_VALUE", 0);
                    if(chrMap.keySet().contains(chromosome)){
                        Iterator iterator = chrMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String chrName = (String) iterator.next();
                            fillDefaultValueValuesForColumn(id, chrName, "IsPseudoautosomal", personId, designMaster, pseudoautosomalDefaultValue);
                            if (!chrName.equals("ControlProbes")) {
                                fillDefaultValueValuesForColumn(id, chrName + "_random", "IsPseudoautosomal", personId, designMaster, pseudoautosomalDefaultValue);
                            }
                        }
                    }
                    customDesign = customDesignHome.findByIdInCurrentSession(customDesignsId);
                    if (Design.isRandomProbeVisible() && !chromosome.equals("ControlProbes")) {
                        DnaCustomDesignsId customDesignsIdForRandomProbe = new DnaCustomDesignsId();
                        customDesignsIdForRandomProbe.setDesignId(id);
                        customDesignsIdForRandomProbe.setChromosome(chromosome);
                        customDesignsIdForRandomProbe.setColumnName(columnName + "_random");
                        customDesignsIdForRandomProbe.setPersonId(personId);
                        DnaCustomDesignsHome customDesignHomeForRandomProbe = new DnaCustomDesignsHome();
                        customDesignForRandomProbe = customDesignHomeForRandomProbe.findByIdInCurrentSession(customDesignsIdForRandomProbe);
                    }
                }
                // Same backfill for perfect-match hit counts, with the same non-Map guard.
                if (columnName.equals("NumPMHits")) {
                    Object value = getValue(id, "ChrStartRow", auxParams);
                    if (value != null && !(value instanceof Map)) {
                        return null;
                    }
                    Map chrMap = (Map) value;
                    // The hit count defaults to 1 (NUM_PM_HITS_DEFAULT_VALUE), meaning each probe
                    // is treated as matching a single genome location.
                    int numPMHitsDefaultValue = CGHUtil.getProperty("NUM_PM_HITS_DEFAULT_VALUE", 1);
                    if(chrMap.keySet().contains(chromosome)){
                        Iterator iterator = chrMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            String chrName = (String) iterator.next();
                            fillDefaultValueValuesForColumn(id, chrName, "NumPMHits", personId, designMaster, numPMHitsDefaultValue);
                            if (!chrName.equals("ControlProbes")) {
                                fillDefaultValueValuesForColumn(id, chrName + "_random", "NumPMHits", personId, designMaster, numPMHitsDefaultValue);
                            }
                        }
                    }
                    customDesign = customDesignHome.findByIdInCurrentSession(customDesignsId);
                    if (Design.isRandomProbeVisible() && !chromosome.equals("ControlProbes")) {
                        DnaCustomDesignsId customDesignsIdForRandomProbe = new DnaCustomDesignsId();
                        customDesignsIdForRandomProbe.setDesignId(id);
                        customDesignsIdForRandomProbe.setChromosome(chromosome);
                        customDesignsIdForRandomProbe.setColumnName(columnName + "_random");
                        customDesignsIdForRandomProbe.setPersonId(personId);
                        DnaCustomDesignsHome customDesignHomeForRandomProbe = new DnaCustomDesignsHome();
                        customDesignForRandomProbe = customDesignHomeForRandomProbe.findByIdInCurrentSession(customDesignsIdForRandomProbe);
                    }
                }
                // If neither the main row nor a random row exists after the backfill attempt, an
                // empty list is returned.
                if (customDesign == null) {
                    if (customDesignForRandomProbe == null) {
                        return new ArrayList();
                    } else {
                        designData = CGHUtil.deserialize(customDesignForRandomProbe.getData());
                    }
                }
                // The main row data comes first, and random-probe data is appended to it as in the
                // found-row branch above.
                designData = CGHUtil.deserialize(customDesign.getData());

                if (Design.isRandomProbeVisible() && customDesignForRandomProbe != null) {
                    ArrayList designDataForRandomProbe = (ArrayList) CGHUtil.deserialize(customDesignForRandomProbe.getData());
                    ((ArrayList) designData).addAll(designDataForRandomProbe);
                }

                if (designData != null) {
                    return designData;
                } else {
                    return new ArrayList();
                }
            }
        } catch (IOException e) {
            try {
                throw new CGHException(203, e);
            } catch (CGHException e1) {
                e1.printStackTrace();
            }
        } catch (Exception ex) {
            logger.warn(new CGHException(1000, ex));
            try {
                throw new CGHException(1000, ex);

            } catch (CGHException e) {
                e.printStackTrace();
            }
        } finally {
            // closeing of connection.
            ConnectionManager.closeAll(con, null, null);
        }

        return designData;
    }

    /**
     * Stores an ordered identifier list for catalog designs in the DnaDesignSource row for
     * (chromosome, designId, "earray"). auxParams must be a HashMap holding the chromosome. Only
     * ProbeName, FeatureNum and PROBEID (matched case-insensitively) update a list. Any other
     * column re-saves the row unchanged. Lookup and save failures are printed and not rethrown.
     */
    private void writeCatalogDataInfo(String id, String columnName, Object data, Object auxParams, DnaDesignMaster master) throws CGHException  {
        DnaDesignSourceId sourceId = new DnaDesignSourceId();
        String chromosome = (String) ((HashMap) auxParams).get("chromosome");
        sourceId.setChromosome(chromosome);
        sourceId.setDesignId(id);
        sourceId.setPersonId("earray");
        DnaDesignSourceHome home = new DnaDesignSourceHome();
        DnaDesignSource source = null;
        try {
            source = home.findByIdInCurrentSession(sourceId);
        } catch (CGHException e) {
            e.printStackTrace();
        }
        // A new source row starts with track data marked generated and all three ordered lists set
        // to empty byte arrays, so none of them is null before its own column is written.
        if (source == null) {
            source = new DnaDesignSource(sourceId, master);
            source.setTrackDataGenerated("Y");
            source.setProbeNameOrderedList(new byte[0]);
            source.setFeatureNumberOrderedList(new byte[0]);
            source.setProbeIdOrderedList(new byte[0]);
        }

        if (columnName.equalsIgnoreCase("ProbeName")) {
            source.setProbeNameOrderedList( CGHUtil.serialize(data));
        } else if (columnName.equalsIgnoreCase("FeatureNum")) {
            source.setFeatureNumberOrderedList(CGHUtil.serialize(data));
        } else if (columnName.equalsIgnoreCase("PROBEID")) {
            source.setProbeIdOrderedList(CGHUtil.serialize(data));
        }



        try {
            home.saveInCurrentSession(source);
        } catch (CGHException e) {
            e.printStackTrace();
        }
    }

    /**
     * fills default value values into db for uniquely probe hits
     * @param chrName chr name
     */
    private void fillDefaultValueValuesForColumn (String id, String chrName, String colName, String personId, DnaDesignMaster designMaster, int defaultValue) throws CGHException{

        // the Start values of the chromosome give the number of probes
        DnaCustomDesignsId customDesignsId_for_probe = new DnaCustomDesignsId();
        customDesignsId_for_probe.setDesignId(id);
        customDesignsId_for_probe.setChromosome(chrName);
        customDesignsId_for_probe.setPersonId(personId);
        customDesignsId_for_probe.setColumnName("Start");
        DnaCustomDesignsHome customDesignHome = new DnaCustomDesignsHome();
        DnaCustomDesigns findByIdInCurrentSession = null;
        try {
            findByIdInCurrentSession = customDesignHome.findByIdInCurrentSession(customDesignsId_for_probe);
        } catch (CGHException e) {
            e.printStackTrace();
        }
        ArrayList<Integer> designData = null;
        if(findByIdInCurrentSession != null){
            Object deserialize = CGHUtil.deserialize(findByIdInCurrentSession.getData());
            int probeCount = ((ArrayList) deserialize).size();
            designData = new ArrayList(probeCount);
            for (int i = 0; i < probeCount; i++) {
                designData.add(defaultValue);
            }
        }
       //setting compostie id in case of first time save;
        DnaCustomDesignsId customDesignsId = new DnaCustomDesignsId();
        customDesignsId.setDesignId(id);
        customDesignsId.setChromosome(chrName);
        customDesignsId.setColumnName(colName);
        customDesignsId.setPersonId(personId);
        // searching for record
        try {
            findByIdInCurrentSession = customDesignHome.findByIdInCurrentSession(customDesignsId);
        } catch (CGHException e) {
            e.printStackTrace();
        }
        // if record not fond create  new one else update existing
        if(findByIdInCurrentSession == null){
            findByIdInCurrentSession = new DnaCustomDesigns(customDesignsId, designMaster, CGHUtil.serialize(designData),personId);
        } else {
            findByIdInCurrentSession.setData(CGHUtil.serialize(designData));
        }
        //finally saving the row
        try {
            customDesignHome.saveInCurrentSession(findByIdInCurrentSession);
        } catch (CGHException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rollback errors are printed and swallowed, so the exception that caused the rollback is the
     * one the caller rethrows.
     */
    private void rollback() {
        try {
            HibernateUtil.rollbackTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reorders annotation values to match a serialized list of probe keys. For example, order
     * ["A","B"] with data {A=5} and column Homology gives [5, homology default]. Missing values
     * are defaulted only for Homology, IsPseudoautosomal and NumPMHits. For any other column a
     * single missing key aborts with a fatal log and a null result. Null inputs give an empty
     * list.
     */
    private List  getSortedList(byte[] byteArr, Map data, String column) throws SQLException {
        List annotationData = new ArrayList();

        if(byteArr == null || data == null)
            return annotationData;

        Object deserialized = CGHUtil.deserialize(byteArr);
        List orderedProbeList = (List)deserialized;
        int length = orderedProbeList.size();

        for(int i=0;i<length;i++) {

            String val = (String)orderedProbeList.get(i);

            Object annotationValue = data.get(val);

            if(annotationValue == null) {
                if(column.equalsIgnoreCase("Homology")) {
                    annotationData.add(new Integer(CGHUtil.getProperty("HOMOLOGY_DEFAULT_VALUE_IF_PROBE_IS_UNIQUE_PROBE", 0)));
                }
                else if(column.equalsIgnoreCase("IsPseudoautosomal")) {
                    annotationData.add(new Integer((CGHUtil.getProperty("PSEUDO_AUTOSOMAL_DEFAULT_VALUE", 0))));
                }
                else if(column.equalsIgnoreCase("NumPMHits")) {
                    annotationData.add(Integer.valueOf(CGHUtil.getProperty("NUM_PM_HITS_DEFAULT_VALUE", 1)));
                }
                else {
                    logger.fatal("Size mismatch for catalog design: " + column);
                    return null;
                }
            }
            else {
                annotationData.add(annotationValue);
            }
        }

        return annotationData;
    }

    /**
     * Builds one control byte per probe in the serialized probe order. The control type comes from
     * the map, and the probe name comes from the parallel name list at the same index, so nameArr
     * must hold at least as many entries as byteArr. Probes without a control type get byte 0.
     */
    private List getSortedListForControlByte(byte[] byteArr, byte[] nameArr, Map data) throws SQLException {
        List annotationData = new ArrayList();

        if(byteArr == null || data == null)
            return annotationData;

        Object deserialized = CGHUtil.deserialize(byteArr);
        Object objName = CGHUtil.deserialize(nameArr);
        List orderedProbeList = (List) deserialized;
        List orderedNameList = (List) objName;
        int length = orderedProbeList.size();

        for(int i=0; i<length; i++) {

            String val = (String) orderedProbeList.get(i);

            Object controlType = data.get(val);

            if(controlType == null) {
                byte flags = 0;
                annotationData.add(Byte.valueOf(flags));
            }
            else {
                annotationData.add(Byte.valueOf(CGHUtil.getControlByte((String) controlType, (String) orderedNameList.get(i))));
            }
        }

        return annotationData;
    }

    /**
     * Produces three lists aligned with the serialized probe order under the keys Accession,
     * Description and GeneName. A probe missing from a map contributes null at its position. If
     * any input is null all three lists are empty, but the keys are still present.
     */
    private HashMap getSortedResults(byte[] byteArr, Map<String, String> dataAcc, Map<String, String> dataName, Map<String, String> dataDesc) throws SQLException {
        HashMap<String, List> results = new HashMap<String, List>();

        List<String> annoAcc = new ArrayList<String>();
        List<String> annoDesc = new ArrayList<String>();
        List<String> annoName = new ArrayList<String>();

        if (byteArr != null && dataAcc != null && dataDesc != null && dataName != null) {
            Object deserialized = CGHUtil.deserialize(byteArr);
            List orderedProbeList = (List) deserialized;
            int length = orderedProbeList.size();

            for (int i = 0; i < length; i++) {

                String val = (String) orderedProbeList.get(i);

                annoAcc.add(dataAcc.get(val));
                annoDesc.add(dataDesc.get(val));
                annoName.add(dataName.get(val));

            }
        }

        results.put("Accession", annoAcc);
        results.put("Description", annoDesc);
        results.put("GeneName", annoName);

        return results;
    }

    /**
     * Aligns Start, Stop, Homology and NumPMHits with the serialized probe order. Start and Stop
     * keep nulls for missing probes. Homology and NumPMHits fall back to their property defaults,
     * 0 and 1 when unset, so those two lists contain no nulls. Any null input gives four empty
     * lists.
     */
    private HashMap getSortedResult(byte[] featureProbeId, Map<String, Integer> dataStart, Map<String, Integer> dataStop, Map<String, Integer> dataHomo, Map<String, Integer> dataHits) throws SQLException {
        HashMap<String, List> results = new HashMap<String, List>();

        List<Integer> annoStart = new ArrayList<Integer>();
        List<Integer> annoStop = new ArrayList<Integer>();
        List<Integer> annoHomo = new ArrayList<Integer>();
        List<Integer> annoHits = new ArrayList<Integer>();

        if(featureProbeId != null && dataStart != null && dataStop != null && dataHomo != null && dataHits != null) {

            Object deserialized = CGHUtil.deserialize(featureProbeId);
            List orderedProbeList = (List)deserialized;
            int length = orderedProbeList.size();

            for(int i=0; i<length; i++ ) {
                String val = (String)orderedProbeList.get(i);

                annoStart.add(dataStart.get(val));
                annoStop.add(dataStop.get(val));
                Integer objTemp = dataHomo.get(val);
                if(null == objTemp)
                    annoHomo.add(new Integer(CGHUtil.getProperty("HOMOLOGY_DEFAULT_VALUE_IF_PROBE_IS_UNIQUE_PROBE", 0)));
                else
                    annoHomo.add(objTemp);

                objTemp = dataHits.get(val);
                if(null == objTemp)
                    annoHits.add(CGHUtil.getProperty("NUM_PM_HITS_DEFAULT_VALUE", 1));
                else
                    annoHits.add(objTemp);
            }
        }

        results.put("Start", annoStart);
        results.put("Stop", annoStop);
        results.put("Homology", annoHomo);
        results.put("NumPMHits", annoHits);

        return results;
    }

    /**
     * This method gets the IN clause  for the list of chromosomes specified
     *
     * @param chrNames The chromosomes names
     * @param convertToUpper boolean value to convert the chromosome names to upper case
     * @return The in clause for the list of chromosomes specified
     */
    private String getInClauseForSQL(List<String> chrNames, boolean convertToUpper) {

        // Getting a String Buffer
        StringBuffer sbInClause = new StringBuffer();

        // Appending the initial part
        sbInClause.append(" ( ");

        // Initalizing an Iterator
        Iterator<String> ittrChr = chrNames.iterator();

        // Taking a boolean variable to check if ", " needs to be added or not
        boolean add = false;

        // Iterating through the list of chromosomes
        while (ittrChr.hasNext()) {

            // Getting the chromosome
            String chr = ittrChr.next();

            // If add is set to true add ", " between the quoted chromosomes
            if (add == true) {
                // The separator goes only before the second and later names, e.g. ["chr1","chrX"]
                // with convertToUpper true gives ( "CHR1","CHRX" ).
                sbInClause.append(",");
            } else {
                // Set add to true if a chromosome is found
                add = true;
            }

            // If convertToUpper is set, then convert all chromosome names to upper case
            if (convertToUpper) {
                // Adding the chromosome name eclosed in quotes
                sbInClause.append("\"" + chr.toUpperCase() + "\"");
            } else {
                sbInClause.append("\"" + chr + "\"");
            }
        }

        // Appending ending set of brackets
        sbInClause.append(" ) ");

        // Return the string
        return sbInClause.toString();
    }

	/**
	 * Write dispatcher. A PipedInputStream is parsed as a whole design file. A Design with no aux
	 * map is written as metadata. A Design with an aux map is written only on first time.
	 * Everything else is column or detail data. Failures are printed, not thrown. A non-null value
	 * is pushed to the disk cache at the end even when the database write failed, unless
	 * DESIGN_STILL_FUSING is true.
	 */
	@Override
	public void setValue(String id, String columnName, Object data, Object auxParams) {

        if(data instanceof PipedInputStream) {
            try {
                setValue(id, columnName, (PipedInputStream) data);
            } catch (CGHException e) {
                e.printStackTrace();
            }
            return ;
        }

        // The instanceof test already rules out null, so this branch needs a Design and no aux
        // params.
        if (data != null && data instanceof Design  && auxParams == null) {
            try {
                setMetaData(id, data);
            } catch (CGHException e) {
                e.printStackTrace();
            }
            return;
        }

        String inTx = null;
        if (auxParams != null && auxParams instanceof HashMap)  {
            HashMap map = (HashMap) auxParams;

            if (data != null && data instanceof Design) {
                boolean isFirstTime = true;
                // IS_FIRST_TIME defaults to true when it is absent or not a Boolean. Only an
                // explicit FALSE skips the metadata write, and the Design is then not written at
                // all.
                Object object = map.get("IS_FIRST_TIME");
                if (object != null && object instanceof Boolean) {
                    isFirstTime = (Boolean) object;
                } else {
                    isFirstTime = true;
                }
                if (isFirstTime) {
                    try {
                        setMetaData(id, data, map);
                    } catch (CGHException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

            // Any non-null IN_TRANSACTION string means the caller owns the transaction. This
            // method then neither commits nor rolls back. The value must be a String or the cast
            // fails.
            inTx = (String) map.get("IN_TRANSACTION");
        }

        try {

            boolean isEarrayDesign = CGHDBUtil.isEArrayDesign(id);

            String personId = "earray";
            if(!isEarrayDesign) {
                Design designById = WorkSpace.getInstance().getDesigns().getDesignById(id);
                if (designById == null) {
                    logger.debug("setValue for design_id== " + id+"  ,colName= "+columnName+". Did not find design might be new; will set current user for design");
                    personId = CGHDBUtil.getPersonIdForCurrentUser();
                } else {
                    personId = designById.getOwner_id();
                }
            }

            DnaDesignMasterHome masterHome = new DnaDesignMasterHome();
            DnaDesignMasterId compositeId = new DnaDesignMasterId();
            compositeId.setDesignId(id);
            compositeId.setPersonId(personId);
            // The master row is read before the transaction begins. If it is missing it is created
            // inside the transaction below.
            DnaDesignMaster master = masterHome.findByIdInCurrentSession(compositeId);

            if (auxParams != null) {
                // The catalog path writes the source row and returns before a transaction is begun
                // here. It also skips the cache update at the end of the method.
                Object cd = ((HashMap) auxParams).get("IsCatalogData");
                if (cd != null && ((String) cd).equalsIgnoreCase("true")) {
                    writeCatalogDataInfo(id, columnName, data, auxParams, master);
                    return ;
                }
            }
            // Serialization happens before the transaction starts, so a non-serializable value
            // fails without opening one.
            byte[] byteArrayData = CGHUtil.serialize(data);

            HibernateUtil.beginTransaction();

            // A missing master row is created with source "E" for eArray designs and "C" for
            // customer designs. Those are the two codes the read path accepts for column data.
            if (master == null) {

                EarrayApplicationContextBean appContext = EarrayApplicationContextBean.getInstance();
                UserProfileBean userInfo = (UserProfileBean) appContext.getAttribute("earrayUserProfile");

                master = new DnaDesignMaster();
                master.setId(compositeId);
                if (isEarrayDesign) {
                    master.setSource("E");
                } else {
                    master.setSource("C");
                }

                masterHome.saveInCurrentSession(master);
            }
            // Per-chromosome column data needs a HashMap aux map with a chromosome, and FILTERMASK
            // is always routed to the details branch. Null or non-HashMap aux params also go to
            // the details branch.
            if (auxParams != null && (auxParams instanceof HashMap) && !columnName.equalsIgnoreCase("FILTERMASK")) {
                HashMap auxParamsMap = (HashMap) auxParams;
                String chromosome = (String) auxParamsMap.get("chromosome");

                // Only the text before the first underscore is checked, so "Start_random" passes
                // as Start and "LocalGCPercent_500" as LocalGCPercent. ProbeName must match
                // case-sensitively, while the others, FeatureNum included, match in any case. An
                // unlisted column writes nothing, yet the transaction is still committed and the
                // cache still updated.
                if (columnName.split("_")[0].equals("FeatureNum") || columnName.split("_")[0].equals("ProbeName")
                        || columnName.split("_")[0].equalsIgnoreCase("ControlType")
                        || columnName.split("_")[0].equalsIgnoreCase("Accession")
                        || columnName.split("_")[0].equalsIgnoreCase("ChrName")
                        || columnName.split("_")[0].equalsIgnoreCase("ControlByte")
                        || columnName.split("_")[0].equalsIgnoreCase("control_type")
                        || columnName.split("_")[0].equalsIgnoreCase("Description")
                        || columnName.split("_")[0].equalsIgnoreCase("FeatureNum")
                        || columnName.split("_")[0].equalsIgnoreCase("GeneName")
                        || columnName.split("_")[0].equalsIgnoreCase("Homology")
                        || columnName.split("_")[0].equalsIgnoreCase("TM")
                        || columnName.split("_")[0].equalsIgnoreCase("NumPMHits")
                        || columnName.split("_")[0].equalsIgnoreCase("IsPseudoautosomal")
                        || columnName.split("_")[0].equalsIgnoreCase("CpGCnt100")
                        || columnName.split("_")[0].equalsIgnoreCase("CpGCnt200")
                        || columnName.split("_")[0].equalsIgnoreCase("PerformanceScore")
                        || columnName.split("_")[0].equalsIgnoreCase("GCPercent")
                        || columnName.split("_")[0].equalsIgnoreCase("IsNQ")
                        || columnName.split("_")[0].equalsIgnoreCase("Block")
                        || columnName.split("_")[0].equalsIgnoreCase("Start")
                        || columnName.split("_")[0].equalsIgnoreCase("Stop")
                        || (columnName.split("_")[0] + "_").equalsIgnoreCase("LocalGCPercent_")) {


                    // Each write builds a fresh entity keyed by (designId, chromosome, columnName,
                    // personId) and hands it to the session for saving.
                    DnaCustomDesigns design = new DnaCustomDesigns();
                    design.setDnaDesignMaster(master);
                    design.setData(byteArrayData);
                    DnaCustomDesignsId custId = new DnaCustomDesignsId();
                    custId.setDesignId(id);
                    custId.setChromosome(chromosome);
                    custId.setColumnName(columnName);
                    custId.setPersonId(personId);
                    design.setId(custId);
                    design.setUserId("testuser");
                    DnaCustomDesignsHome chome = new DnaCustomDesignsHome();
                    chome.saveInCurrentSession(design);
                }

            } else {
            	
                // Detail rows hold one serialized value per (designId, attribute, personId) and
                // are used for design-level keys such as ChrStartRow and FILTERMASK.
                DnaDesignDetailsHome detailHome = new DnaDesignDetailsHome();

                DnaDesignDetails detail = new DnaDesignDetails();
                detail.setDnaDesignMaster(master);
                DnaDesignDetailsId detailId = new DnaDesignDetailsId();
                detailId.setDesignId(id);
                detailId.setPersonId(personId);
                detail.setId(detailId);
                

                // A SortedMap of row to chromosome name is inverted before storing, so {0="chr1",
                // 500="chr2"} is saved as {"chr1"=0, "chr2"=500}. The HashMap built by
                // writeAllColumns already maps name to row and is stored as it is.
                if (columnName.equals("ChrStartRow")) {
                    columnName = "ChrStartRow";
                    detailId.setAttributeName(columnName);
                    if (data instanceof SortedMap) {
                        TreeMap chrMap = (TreeMap) data;
                        TreeMap reversedMap = new TreeMap();
                        Iterator iterator = chrMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, String> entry = (Map.Entry) iterator.next();
                            reversedMap.put(entry.getValue(), entry.getKey());
                        }
                        data = reversedMap;
                    }

                detail.setValue(CGHUtil.serialize(data));
                detailHome.saveInCurrentSession(detail);

                detail = new DnaDesignDetails();
                detailId = new DnaDesignDetailsId(id, "ChrNames", personId);
                detail.setId(detailId);
                detail.setDnaDesignMaster(master);
                List chrNameList = new ArrayList(((Map)data).keySet());
                } else {
                    // An existing row for the attribute is reused, so repeated writes update its
                    // value in place instead of adding a second entity.
                    detailId.setAttributeName(columnName);
                    DnaDesignDetails findByIdInCurrentSession = detailHome.findByIdInCurrentSession(detailId);
                    if(findByIdInCurrentSession != null){
                        detail =  findByIdInCurrentSession;
                    }

                detail.setValue(CGHUtil.serialize(data));
                detailHome.saveInCurrentSession(detail);
            }
            }

            // The commit runs only when the caller has not claimed the transaction through
            // IN_TRANSACTION.
            if (inTx == null) {
                HibernateUtil.commitTransaction();
            }

        } catch (Exception ex) {
            // Rollback here runs only when IN_TRANSACTION is absent.
            if (inTx == null) {
                try {
                    HibernateUtil.rollbackTransaction();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
            // The failure is wrapped with code 1000 and printed. setValue still returns normally
            // and then continues to the cache update below.
            try {
				throw new CGHException(1000, ex);
			} catch (CGHException e) {
				e.printStackTrace();
			}
        } 

        // DESIGN_STILL_FUSING, when present, must be a Boolean. While it is true the cache is left
        // alone so that partially fused data is not served from it. Cache errors are logged at
        // debug level only.
        if(data != null) {
           try {
               Boolean bool = null;
               if(auxParams != null) {
                   bool = (Boolean) ((HashMap)auxParams).get("DESIGN_STILL_FUSING");
               }
               if(null == bool || bool == false)
                   RDBMSDiskCache.getInstance().setValue("Design",id,columnName,data,auxParams);
           } catch (Exception e) {
               logger.debug("RDBMSDISKCache******Unable to set value to RDBMSDiskCache");
               logger.debug(e);
           }
        }
    }

    /**
     * Metadata write with no aux map, so no IN_TRANSACTION is present and the write commits or
     * rolls back on its own.
     */
    private void setMetaData(String id, Object data) throws CGHException {
        setMetaData(id, data, null);
    }

    /**
     * Upserts the design master (created with source "C" if missing) and then one metadata row per
     * attribute. The attributes are name, cghversion, isFused, IS_IMPORT_COPMPLETE,
     * IS_DEFAULT_DESIGN, genomeBuild and type, followed by every entry of the design's Properties.
     * Metadata rows use design.getId() and the master's person id, not the id parameter. Invalid
     * input throws a bare CGHException, and database failures roll back (unless IN_TRANSACTION)
     * and rethrow with code 1000.
     */
    private void setMetaData(String id, Object data, HashMap auxParams) throws CGHException {
        if (id != null && data != null && data instanceof Design) {


            String personId = "earray";
            if (!CGHDBUtil.isEArrayDesign(id)) {
                Design designById = WorkSpace.getInstance().getDesigns().getDesignById(id);
                if (designById == null) {
                    if(!id.startsWith("SNP#")){
                        logger.error("setMetaData  Call for design_id == " +id +"  , colName= ");
                        logger.error("Did not find design object with this id  " +id +" Will set on current user design object");
                    }
                    personId = CGHDBUtil.getPersonIdForCurrentUser();
                } else {
                    personId = designById.getOwner_id();
                }
            }
            String inTx = null;
            if(auxParams != null && auxParams instanceof HashMap)  {
                HashMap map = auxParams;
                inTx = (String) map.get("IN_TRANSACTION");
            }
            try {

                DnaDesignMasterHome masterHome = new DnaDesignMasterHome();
                DnaDesignMasterId compositeId = new DnaDesignMasterId();
                compositeId.setDesignId(id);
                compositeId.setPersonId(personId);

                Design design = (Design) data;

                DnaDesignMasterHome dnaDesignMasterHome = new DnaDesignMasterHome();
                // The master is looked up before the transaction begins and saved inside it. A
                // design seen for the first time therefore gets both its master and its metadata
                // committed together.
                DnaDesignMaster findById = dnaDesignMasterHome.findByIdInCurrentSession(compositeId);
                HibernateUtil.beginTransaction();
                if(null == findById) {
                    findById = new DnaDesignMaster();
                    findById.setId(compositeId);
                    findById.setSource("C");
                    masterHome.saveInCurrentSession(findById);
                }
                
                DnaDesignMetadataId dnaDesignMetadataId = new DnaDesignMetadataId();
                dnaDesignMetadataId.setDesignId(design.getId());

                DnaDesignMetadataHome dnaDesignMetadataHome = new DnaDesignMetadataHome();
                DnaDesignMetadata dnaDesignMetadata = null;

                // Each attribute follows the same upsert: look up (designId, attribute, personId),
                // create and link a new row to the master only if absent, then set the value and
                // save.
                dnaDesignMetadataId.setAttributeName("name");
                dnaDesignMetadataId.setPersonId(findById.getId().getPersonId());
                dnaDesignMetadata = dnaDesignMetadataHome.findByIdInCurrentSession(dnaDesignMetadataId);
                if(dnaDesignMetadata == null){
                    dnaDesignMetadata = new DnaDesignMetadata();
                    dnaDesignMetadata.setId(dnaDesignMetadataId);
                    dnaDesignMetadata.setDnaDesignMaster(findById);
                }
                dnaDesignMetadata.setValue(design.getName());
                dnaDesignMetadataHome.saveInCurrentSession(dnaDesignMetadata);

                dnaDesignMetadataId = new DnaDesignMetadataId();
                dnaDesignMetadataId.setDesignId(design.getId());
                dnaDesignMetadataId.setAttributeName("cghversion");
                dnaDesignMetadataId.setPersonId(findById.getId().getPersonId());

                dnaDesignMetadata = dnaDesignMetadataHome.findByIdInCurrentSession(dnaDesignMetadataId);
                if(dnaDesignMetadata == null){
                    dnaDesignMetadata = new DnaDesignMetadata();
                    dnaDesignMetadata.setId(dnaDesignMetadataId);
                    dnaDesignMetadata.setDnaDesignMaster(findById);
                }
                dnaDesignMetadata.setValue(design.getCghVersion());
                dnaDesignMetadataHome.saveInCurrentSession(dnaDesignMetadata);

                dnaDesignMetadataId = new DnaDesignMetadataId();
                dnaDesignMetadataId.setDesignId(design.getId());
                dnaDesignMetadataId.setAttributeName("isFused");
                dnaDesignMetadataId.setPersonId(findById.getId().getPersonId());

                dnaDesignMetadata = dnaDesignMetadataHome.findByIdInCurrentSession(dnaDesignMetadataId);

                if(dnaDesignMetadata == null){
                    dnaDesignMetadata = new DnaDesignMetadata();
                    dnaDesignMetadata.setId(dnaDesignMetadataId);
                    dnaDesignMetadata.setDnaDesignMaster(findById);
                }
                dnaDesignMetadata.setValue(String.valueOf(design.isFused()));
                dnaDesignMetadataHome.saveInCurrentSession(dnaDesignMetadata);

                dnaDesignMetadataId = new DnaDesignMetadataId();
                dnaDesignMetadataId.setDesignId(design.getId());
                dnaDesignMetadataId.setAttributeName("IS_IMPORT_COPMPLETE");
                dnaDesignMetadataId.setPersonId(findById.getId().getPersonId());

                dnaDesignMetadata = dnaDesignMetadataHome.findByIdInCurrentSession(dnaDesignMetadataId);
                if(dnaDesignMetadata == null){
                    dnaDesignMetadata = new DnaDesignMetadata();
                    dnaDesignMetadata.setId(dnaDesignMetadataId);
                    dnaDesignMetadata.setDnaDesignMaster(findById);
                }
                dnaDesignMetadata.setValue(String.valueOf(design.isImportComplete()));
                dnaDesignMetadataHome.saveInCurrentSession(dnaDesignMetadata);

                dnaDesignMetadataId = new DnaDesignMetadataId();
                dnaDesignMetadataId.setDesignId(design.getId());
                dnaDesignMetadataId.setAttributeName("IS_DEFAULT_DESIGN");
                dnaDesignMetadataId.setPersonId(findById.getId().getPersonId());

                dnaDesignMetadata = dnaDesignMetadataHome.findByIdInCurrentSession(dnaDesignMetadataId);
                if(dnaDesignMetadata == null){
                    dnaDesignMetadata = new DnaDesignMetadata();
                    dnaDesignMetadata.setId(dnaDesignMetadataId);
                    dnaDesignMetadata.setDnaDesignMaster(findById);
                }
                dnaDesignMetadata.setValue(String.valueOf(design.isDefaultGeml()));
                dnaDesignMetadataHome.saveInCurrentSession(dnaDesignMetadata);

                dnaDesignMetadataId = new DnaDesignMetadataId();
                dnaDesignMetadataId.setDesignId(design.getId());
                dnaDesignMetadataId.setAttributeName("genomeBuild");
                dnaDesignMetadataId.setPersonId(findById.getId().getPersonId());

                dnaDesignMetadata = dnaDesignMetadataHome.findByIdInCurrentSession(dnaDesignMetadataId);
                if(dnaDesignMetadata == null){
                    dnaDesignMetadata = new DnaDesignMetadata();
                    dnaDesignMetadata.setId(dnaDesignMetadataId);
                    dnaDesignMetadata.setDnaDesignMaster(findById);
                }
                dnaDesignMetadata.setValue(design.getGenomeBuild());
                dnaDesignMetadataHome.saveInCurrentSession(dnaDesignMetadata);

                dnaDesignMetadataId = new DnaDesignMetadataId();
                dnaDesignMetadataId.setDesignId(design.getId());
                dnaDesignMetadataId.setAttributeName("type");
                dnaDesignMetadataId.setPersonId(findById.getId().getPersonId());

                dnaDesignMetadata = dnaDesignMetadataHome.findByIdInCurrentSession(dnaDesignMetadataId);
                if(dnaDesignMetadata == null){
                    dnaDesignMetadata = new DnaDesignMetadata();
                    dnaDesignMetadata.setId(dnaDesignMetadataId);
                    dnaDesignMetadata.setDnaDesignMaster(findById);
                }
                dnaDesignMetadata.setValue(design.getType());
                dnaDesignMetadataHome.saveInCurrentSession(dnaDesignMetadata);

                // Free-form attributes are written after the fixed ones. A property key equal to a
                // fixed name such as "type" overwrites that row's value. Keys and values must be
                // Strings, otherwise the cast fails and the whole write rolls back.
                Properties attributes = design.getAttributes();
                Set<Map.Entry<Object, Object>> entrySet = attributes.entrySet();
                Iterator iterator = entrySet.iterator();

                while (iterator.hasNext()) {
                    dnaDesignMetadataId = new DnaDesignMetadataId();
                    dnaDesignMetadataId.setDesignId(design.getId());
                    Map.Entry entry = (Map.Entry) iterator.next();
                    dnaDesignMetadataId.setAttributeName((String) entry.getKey());
                    dnaDesignMetadataId.setPersonId(findById.getId().getPersonId());

                    dnaDesignMetadata = dnaDesignMetadataHome.findByIdInCurrentSession(dnaDesignMetadataId);
                    if(dnaDesignMetadata == null){
                        dnaDesignMetadata = new DnaDesignMetadata();
                        dnaDesignMetadata.setId(dnaDesignMetadataId);
                        dnaDesignMetadata.setDnaDesignMaster(findById);
                    }
                    dnaDesignMetadata.setValue((String) entry.getValue());
                    dnaDesignMetadataHome.saveInCurrentSession(dnaDesignMetadata);
                }
                if (inTx == null) {
                    HibernateUtil.commitTransaction();
                }
                return;
            } catch (Exception ex) {
                if (inTx == null) {
                    try {
                        HibernateUtil.rollbackTransaction();
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
                throw new CGHException(1000, ex);
            } 
        }
        // Reached only when id is null or data is not a Design.
        throw new CGHException();
    }

    /**
	 * Removes data associated with a primary key
	 * @param id key identifying the data
     */
	public void delete(String id){
        // A plain id first deletes its "SNP#" companion. That call does not recurse again because
        // its id already starts with the prefix. For example, delete("123_hg18") first runs
        // delete("SNP#123_hg18").
        if(!id.startsWith("SNP#")){
            delete("SNP#"+id);
        }
        DnaDesignMasterHome home = new DnaDesignMasterHome();
        String personId = "earray";
        if(!CGHDBUtil.isEArrayDesign(id)) {
            Design designById = WorkSpace.getInstance().getDesigns().getDesignById(id);
            // A non-eArray design missing from the workspace is not deleted at all when its id is
            // plain, and the cache is not cleared either. SNP# ids fall back to the current user
            // as owner.
            if (designById == null) {
            	if(!id.startsWith("SNP#")){
                    return ;
            	}
            	personId = CGHDBUtil.getPersonIdForCurrentUser();
            } else {
                personId = designById.getOwner_id();
            }
        }
        DnaDesignMasterId compositeId = new DnaDesignMasterId();
        compositeId.setDesignId(id);
        compositeId.setPersonId(personId);

        DnaDesignMaster track;
        try {
            track = home.findByIdInCurrentSession(compositeId);
            // Only the current user's own master row is deleted, in a transaction opened and
            // committed here. eArray designs are keyed by "earray", so they are removed only if
            // the current user id equals that value. A failure is printed without a rollback.
            if(track != null && track.getId().getPersonId().equals(CGHDBUtil.getPersonIdForCurrentUser())) {
                HibernateUtil.beginTransaction();
                home.deleteInCurrentSession(track);
                HibernateUtil.commitTransaction();
            } else {
                logger.warn("Could not delete design entity with id  =="+id+"Because id Does not belongs to current user");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The cache entry is removed whenever this point is reached, even if the database delete
        // was refused or failed.
        RDBMSDiskCache rdbmsCache = RDBMSDiskCache.getInstance();
        rdbmsCache.delete("Design",id);
	}

    /**
     * Returns the deserialized detail value for (amadidNumber, columnName, resolved person id). It
     * returns null when the row is absent or the lookup throws, and the lookup error is only
     * printed.
     */
    private Object getCustomDetails(String amadidNumber, String columnName) throws CGHException {
        DnaDesignDetailsHome detailsHome = new DnaDesignDetailsHome();
        DnaDesignDetailsId id = new DnaDesignDetailsId();
        id.setAttributeName(columnName);
        id.setDesignId(amadidNumber);
        String personId = "earray";
        if(!CGHDBUtil.isEArrayDesign(amadidNumber)) {
            Design designById = WorkSpace.getInstance().getDesigns().getDesignById(amadidNumber);
            if (designById == null) {
            	if(!amadidNumber.startsWith("SNP#")){
                    logger.info("Getting column name ="+columnName+"for amadid = "+amadidNumber);
                    logger.warn("Did not find design object with this id  " +id +" Will set on current user design object");
            	}
            	personId = CGHDBUtil.getPersonIdForCurrentUser();
            } else {
                personId = designById.getOwner_id();
            }
        }
        id.setPersonId(personId);
        DnaDesignDetails details = null;
        try {
            details = detailsHome.findByIdInCurrentSession(id);
        } catch (CGHException e) {
            e.printStackTrace();
        }
        if(details == null)
            return null;
        return CGHUtil.deserialize(details.getValue());
    }

    /**
     * Overwrites the value of an existing detail row. The row must already exist, since a missing
     * row leaves details null before setValue is called on it. Save failures are printed only.
     */
    private void updateCustomDetails(String designId, Object data, String attributeName) throws CGHException {
        DnaDesignDetailsHome detailsHome = new DnaDesignDetailsHome();
        DnaDesignDetailsId id = new DnaDesignDetailsId();
        id.setAttributeName(attributeName);
        id.setDesignId(designId);
        String personId = "earray";
        if(!CGHDBUtil.isEArrayDesign(designId)) {
            Design designById = WorkSpace.getInstance().getDesigns().getDesignById(designId);
            if (designById == null) {
            	if(!designId.startsWith("SNP#")){
                    logger.error("Did not find design object with this id  " +id +" Will set on current user design object");
            	}
            	personId = CGHDBUtil.getPersonIdForCurrentUser();
            } else {
                personId = designById.getOwner_id();
            }
        }
        id.setPersonId(personId);
        DnaDesignDetails details = null;
        try {
            details = detailsHome.findByIdInCurrentSession(id);
        } catch (CGHException e) {
            e.printStackTrace();
        }
        details.setValue(CGHUtil.serialize(data));

        try {
            detailsHome.saveInCurrentSession(details);
        } catch (CGHException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the stored AllChrStartIndex value to be a HashMap whose values are numeric strings,
     * e.g. {"chr2"="500"} gives 500 for chr2.
     */
    private int getChromosomeStartIndex(String amadidNumber, String chromosome) throws CGHException {
        HashMap startIndexes = (HashMap) getCustomDetails(amadidNumber, "AllChrStartIndex");
        return Integer.parseInt((String) startIndexes.get(chromosome));
    }

    /**
     * Returns -1 for every column name.
     */
    private int getDataTypeForColumn(String columnName) {

        return -1;

    }

    /**
     * When the genome build changes, marks every design of the same species as pending ("P"),
     * adds an "N" entry for the new build, records the build update details for the given amadid
     * and clears the track annotation table of the species.
     * @param amadid_number
     * @throws CGHException
     */
    public void updateDesignStausIfRequired(String amadid_number, String previousBuild, String newBuild, String gemlPathForOld) throws CGHException{

        // Builds compared case-insensitively, so "HG18" and "hg18" count as unchanged and nothing
        // is touched.
        if(!previousBuild.equalsIgnoreCase(newBuild)) {
            Connection con = null;
            PreparedStatement pstmt = null;
            ResultSet rs = null;
            PreparedStatement pstmtSelectAll = null;
            ResultSet rsSelect = null;
            PreparedStatement pstmtDeleteTrackData = null;
            boolean txOpen = false;

            try {

                con = ConnectionManager.getConnection();
                // The species name is resolved from the array design's species code through the
                // LOV table. The same statement is reused inside the loop below for every design's
                // amadid.
                String sql = "select  lov.lovvalue_name FROM arraydesign design , LOVVALUE lov where design.species = lov.lovvalue_value and design.amadid_number = ?";
                pstmt = con.prepareStatement(sql);
                pstmt.setString(1, amadid_number);
                rs = pstmt.executeQuery();
                String species = null;
                if (rs.next()) {
                    species = rs.getString(1);
                }
                if (species == null) {
                    Exception exception = new Exception("species not available for Amadid");
                    throw new CGHException(1000, exception);
                }

                DnaSpecieCurrentBuildMappingsHome home = new DnaSpecieCurrentBuildMappingsHome();
                // The per-species mapping holds the current build. Work is done when no mapping
                // exists or its build differs from newBuild. For example, a mapping of hg18 with
                // newBuild hg19 is processed, while a mapping already at hg19 is skipped.
                DnaSpecieCurrentBuildMappings mappings = home.findById(species);
                boolean processRequest = false;
                if (mappings != null) {
                    String existingBldNumber = mappings.getBuildNumber();
                    if (!newBuild.equalsIgnoreCase(existingBldNumber)) {
                        processRequest = true;
                    }
                }

                if (mappings == null || processRequest) {

                    String sqlSelectAllFromDesignMaster = "select DESIGN_ID from DNA_DESIGN_MASTER ";
                    pstmtSelectAll = con.prepareStatement(sqlSelectAllFromDesignMaster);
                    rsSelect = pstmtSelectAll.executeQuery();
                    HibernateUtil.beginTransaction();
                    txOpen = true;
                    // Every master row in the database is scanned. The amadid is the text before
                    // the first underscore of the design id. An amadid with no species row aborts
                    // the whole update, and the open transaction is rolled back.
                    while (rsSelect.next()) {
                        String designId = rsSelect.getString(1);
                        String amadidNumber = designId.split("_")[0];
                        pstmt.setString(1, amadidNumber);
                        rs = pstmt.executeQuery();
                        if (!rs.next()) {
                            Exception exception = new Exception("array type and species not available for Amadid : " + amadidNumber);
                            throw new CGHException(1000, exception);
                        }
                        String speciesCurrent = rs.getString(1);
                        if (speciesCurrent.equalsIgnoreCase(species)) {
                            // For each design of the same species a master row
                            // "<amadid>_<newBuild>" is saved with source "N". The read path
                            // returns null for that source until data exists for the new build.
                            String id = amadidNumber + "_" + newBuild;

                            DnaDesignMaster designMaster = new DnaDesignMaster();

                            String personId = "earray";
                            if (!CGHDBUtil.isEArrayDesign(id)) {
                                Design designById = WorkSpace.getInstance().getDesigns().getDesignById(id);
                                if (designById == null) {
                                	if(!id.startsWith("SNP#")){
                                        logger.error("Did not find design object with this id  " +id +" Will set on current user design object");
                                	}
                                	personId = CGHDBUtil.getPersonIdForCurrentUser();
                                } else {
                                    personId = designById.getOwner_id();
                                }
                            }

                            DnaDesignMasterId compositeId = new DnaDesignMasterId();
                            compositeId.setDesignId(id);
                            compositeId.setPersonId(personId);
                            designMaster.setId(compositeId);
                            designMaster.setSource("N");
                            DnaDesignMasterHome designMasterHome = new DnaDesignMasterHome();
                            designMasterHome.saveInCurrentSession(designMaster);

                            String oldPersonId = "earray";
                            if (!CGHDBUtil.isEArrayDesign(designId)) {
                                Design oldDesign = WorkSpace.getInstance().getDesigns().getDesignById(designId);
                                oldPersonId = (oldDesign == null) ? CGHDBUtil.getPersonIdForCurrentUser() : oldDesign.getOwner_id();
                            }
                            compositeId = new DnaDesignMasterId();
                            compositeId.setDesignId(designId);
                            compositeId.setPersonId(oldPersonId);
                            // The existing master is deleted and saved again with source "P" in
                            // the same session. After this, getValue throws for that design, and
                            // the throw ends in its catch-all as a null result.
                            designMaster = designMasterHome.findByIdInCurrentSession(compositeId);
                            designMasterHome.deleteInCurrentSession(designMaster);
                            designMaster.setSource(String.valueOf("P"));
                            designMasterHome.saveInCurrentSession(designMaster);

                            // Build update details are recorded only for the amadid that triggered
                            // the update. They are keyed by (amadid, previousBuild) with the GEML
                            // path of the old build, which is the key the read path rebuilds from
                            // the design id.
                            if (amadidNumber.equalsIgnoreCase(amadid_number)) {
                                DnaBuildUpdateDetailsId bldDetailsId = new DnaBuildUpdateDetailsId();
                                bldDetailsId.setAmadidNumber(amadidNumber);
                                bldDetailsId.setOldBuild(previousBuild);

                                DnaBuildUpdateDetailsHome bldDetailsHome = new DnaBuildUpdateDetailsHome();
                                DnaBuildUpdateDetails bldDetails = new DnaBuildUpdateDetails();
                                bldDetails.setId(bldDetailsId);
                                bldDetails.setNewBuild(newBuild);
                                bldDetails.setPath(gemlPathForOld);
                                bldDetailsHome.persist(bldDetails);
                            }
                            // The species' track annotation table is emptied once for each
                            // matching design, all inside the same update.
                            String tableName = getTrackDataTableNameForSpecie(species);
                            String sqlDelete = "delete from " + tableName;
                            pstmtDeleteTrackData = con.prepareStatement(sqlDelete);
                            pstmtDeleteTrackData.executeUpdate();
                        }

                    }

                    // A new mapping records the species and its track table name. Either way the
                    // new build is stored and the transaction committed, so repeating the call
                    // with the same build is a no-op.
                    if(mappings == null){
                        mappings = new DnaSpecieCurrentBuildMappings();
                        mappings.setSpecies(species);
                        mappings.setTableName(getTrackDataTableNameForSpecie(species));
                    }

                    mappings.setBuildNumber(newBuild);
                    home.persist(mappings);
                    HibernateUtil.commitTransaction();
                    txOpen = false;
                }

            }
            catch(Exception ex){
                // The rollback only runs once the Hibernate transaction has been opened, since the
                // species lookup before it happens outside any transaction.
                if (txOpen) {
                    rollback();
                }
                throw new CGHException(1000, ex);
            }
            finally {
                ConnectionManager.closeResultSet(rs);
                ConnectionManager.closeResultSet(rsSelect);
                ConnectionManager.closeStatement(pstmtDeleteTrackData);
                ConnectionManager.closeStatement(pstmtSelectAll);
                ConnectionManager.closeStatement(pstmt);
                ConnectionManager.closeConnection(con);
            }
        }
    }

    /**
     * Returns the incomplete eArray design ids with their second result column.
     * Completed eArray designs that are not yet in the given designs set
     * AbstractNavigatorDataWorker.isEArrayRefresh.
     * @param designs
     * @return list of incomplete designs.
     * @throws SQLException
     */

     public static List<String[]> getIncompleteEArrayDesignIds(final Designs designs) throws SQLException{


        // Runs two named queries loaded through DatabaseQueryReader and keeps the first two
        // columns of each row as a String pair. A SQLException is printed, and the lists hold
        // whatever was read before it.
        Connection con = ConnectionManager.getConnection();
        String query = null;

        ArrayList<String[]> dbLatestIncompleteDesignList = new ArrayList<String[]>();
        ArrayList<String[]> dbLatestCompletedesignsList = new ArrayList<String[]>();
        ResultSet resultset = null;
        PreparedStatement prepareStatement = null;
        try {
            try {
            String queryString = "dna.get.all.incomplete.earray.designs";
            query = DatabaseQueryReader.getQueryForKey(queryString);
            prepareStatement = con.prepareStatement(query);

           resultset = prepareStatement.executeQuery();

           while(resultset.next()){
               dbLatestIncompleteDesignList.add(new String[]{resultset.getString(1),resultset.getString(2)});
           }

        // COMPLETED designs

            queryString = "dna.get.all.complete.earray.designs";
            query = DatabaseQueryReader.getQueryForKey(queryString);
            prepareStatement = con.prepareStatement(query);

           resultset = prepareStatement.executeQuery();

           while(resultset.next()){
               dbLatestCompletedesignsList.add(new String[]{resultset.getString(1),resultset.getString(2)});
           }

            } catch (SQLException e) {
                e.printStackTrace();
            }  finally {
               if(resultset != null) {
                   resultset.close();
               }
               if(prepareStatement != null) {
                   prepareStatement.close();
               }

            }

           // A completed eArray design missing from the given designs set raises the static
           // AbstractNavigatorDataWorker.isEArrayRefresh flag. The flag is set here and never
           // cleared. Only the incomplete list is returned.
           if(dbLatestCompletedesignsList.size() > 0) {
                   for (String[] designId : dbLatestCompletedesignsList) {
                        Design design = designs.getDesignById(designId[0]);
                        if(design == null) {
                            logger.info("getIncompleteEArrayDesignIds: Adding dsign "+designId[0]);
                            AbstractNavigatorDataWorker.isEArrayRefresh = true;
                        }
                   }
                }
        }finally {
            ConnectionManager.closeConnection(con);
        }
        return dbLatestIncompleteDesignList;
    }

    /**
     * Manual entry point that loads config/CGHAnalytics.properties relative to the working
     * directory. It then reads START_STOP_HOMOLOGY for every chromosome of one design and casts
     * the result to a map of chromosome to named column lists.
     */
    public static void main(String[] args) {
        try{
            String fileSeparator = File.separator;
            CGHUtil.loadCGHProperties("config"+fileSeparator+"CGHAnalytics.properties");
            HashMap <String, String> map = new HashMap ();
            map.put("chromosome", "All");

            MySQLDesignDAO dao = new MySQLDesignDAO();
            //amadid = 18897 genome build = hg18
            HashMap<String, HashMap<String, List<Integer>>> data = (HashMap<String, HashMap<String, List<Integer>>>) dao.getValue("018897_hg18", "START_STOP_HOMOLOGY", map);
            Iterator<String> ittr = data.keySet().iterator();
            while (ittr.hasNext()) {
                String chr = ittr.next();
                HashMap<String, List<Integer>> m = data.get(chr);
                List<Integer> list = m.get("Start");
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Maps each mandatory UDF column to itself, except LogRatio (matched case-insensitively). The
     * LinkedHashMap keeps the order returned by CGHUtil.getMandatoryColumnsForUDF.
     */
    public Object getDisplayNamesFor3_0(String id, String colName) throws IOException {

        LinkedHashMap displayNames = new LinkedHashMap();

        String[] colHeaders = CGHUtil.getMandatoryColumnsForUDF();

        for(int i=0; i<colHeaders.length; i++)
        {

            if(!colHeaders[i].equalsIgnoreCase("LogRatio"))
                displayNames.put(colHeaders[i], colHeaders[i]);

        }

        return displayNames;
    }


    /**
     * Same filtering as getDisplayNamesFor3_0, returned as an ordered list of header names.
     */
    public Object getHeaderNamesFor3_0(String id, String colName) throws IOException {

        ArrayList headerNames = new ArrayList();
        String[] colHeaders = CGHUtil.getMandatoryColumnsForUDF();

        for(int i=0; i<colHeaders.length; i++)
        {
            if(!colHeaders[i].equalsIgnoreCase("LogRatio"))
                headerNames.add(colHeaders[i]);
        }

        return headerNames;
    }


     /**
      * The track table name is the species name with a fixed prefix, e.g. species "Human" gives
      * DNA_TRACK_ANNO_Human. It is used unquoted in the delete statement above.
      */
     private String getTrackDataTableNameForSpecie(String specie) {
         return "DNA_TRACK_ANNO_" + specie;
     }

     /**
      * Reads design column data from a stream.  Modifiers to stream should
      * ensure that column data in stream is ordered correctly.
      * @param columnName column Name.
     * @throws com.telvizo.cgh.exception.CGHException excpetion.
      */
     private void setValue(String id, String columnName, PipedInputStream pipe)  throws CGHException {
         try {

             // The pipe is read with the platform default charset. Only the "ALL" column name
             // triggers parsing, and any other name leaves the stream unread. Parse failures are
             // logged as warnings with message code 1010 and not rethrown.
             BufferedReader br = new BufferedReader(new InputStreamReader(pipe));

             try {
                 if (columnName.equals("ALL")) {
                     writeAllColumns(id, br);
                 }
             }
             catch (IOException ioe) {
                 String errMessage = "Design = " + id + ", Column = " + columnName + " ";
                 logger.warn(CGHUtil.getDebugMsg(1010, errMessage + ioe.getMessage()));
                 logger.warn(new CGHException(1000, ioe));
             }
             catch (ArrayIndexOutOfBoundsException aiobe) {
                 String errMessage = "Design = " + id + ", Column = " + columnName + " ";
                 logger.warn(CGHUtil.getDebugMsg(1010, errMessage + aiobe.getMessage()));
                 logger.warn(new CGHException(1000, aiobe));
             }
             catch (Exception e) {
                 String errMessage = "Design = " + id + ", Column = " + columnName + " ";
                 logger.warn(CGHUtil.getDebugMsg(1010, errMessage + e.getMessage()));
                 logger.warn(new CGHException(1000, e));
             }

         }
         catch (RuntimeException e) {
            e.printStackTrace();
         }
     }

     /**
      * Expected stream layout: the first line holds tab-separated column headers and the second
      * the integer type code of each column. The data rows follow, grouped under marker lines that
      * start with "chr" or "ControlProbes". Each new marker writes the lists collected for the
      * previous marker through setValue, with the marker line as the chromosome. The last group
      * and the chromosome start rows are written after the stream ends.
      */
     private void writeAllColumns(String id, BufferedReader br) throws IOException, FileNotFoundException {

         //Get list of columns

         StringTokenizer tokenizer;
         String line;

         line = br.readLine();
         tokenizer = new StringTokenizer(line, "\t");

         String[] columnHeaderNames = new String[tokenizer.countTokens()];

         for (int i = 0; i < columnHeaderNames.length; i++) {
             String columnName = tokenizer.nextToken();
             columnHeaderNames[i] = columnName;
         }

         // second line holds the column types
         int[] columnTypes = new int[columnHeaderNames.length];
         line = br.readLine();
         if (line != null) {
             tokenizer = new StringTokenizer(line, "\t");
         }
         // If the type line is missing, the tokenizer still refers to the header line, which is
         // already exhausted and reports zero tokens. Any non-empty header then fails here.
         if (columnHeaderNames.length != tokenizer.countTokens()) {
             throw new IOException("Insufficient numbers of column types.");
         }
         for (int i = 0; i < columnHeaderNames.length; i++) {
             columnTypes[i] = Integer.parseInt(tokenizer.nextToken());
         }


         // The row counter numbers data rows from 0 across all chr sections and skips
         // ControlProbes rows. For example, chr1 with two rows gets start 0 and chr2 gets start 2.
         // After chr2's two rows a ControlProbes block follows, and the next chr marker gets start
         // 4 however many control rows came in between.
         boolean toIncrement = true;
         int rowCounter = -1;
         HashMap chrStartRow = new HashMap();

         ArrayList<ArrayList> dos = null;

         HashMap auxParams = null;
         String prevChr = null;

         while ((line = br.readLine()) != null) {
             try {
                 if (toIncrement) {
                     rowCounter++;
                 }


                 // The marker line itself is not a data row. The increment at the top of the loop
                 // is undone after recording the start row, and one extra increment restores the
                 // count when the previous block was ControlProbes.
                 if (line.startsWith("chr")) {
                     if (!toIncrement) {
                         rowCounter++;
                     }
                     chrStartRow.put(line, rowCounter);

                     // The first marker has no previous group to write. Data lines before any
                     // marker find dos null and are logged and dropped by the per-line catch.
                     if (prevChr != null) {
                         auxParams = new HashMap();
                         auxParams.put("chromosome", prevChr);
                         for (int i = 0; i < columnHeaderNames.length; i++) {

                             if (dos.get(i) != null) {
                                 setValue(id, columnHeaderNames[i], dos.get(i), auxParams);
                             }
                         }
                     }


                     dos = new ArrayList(columnHeaderNames.length);
                     for (int i = 0; i < columnHeaderNames.length; i++) {
                         dos.add(new ArrayList());
                     }
                     prevChr = line;
                     rowCounter--;
                     toIncrement = true;
                     continue;
                 }
                 else if (line.startsWith("ControlProbes")) {
                     if (prevChr != null) {
                         auxParams = new HashMap();
                         auxParams.put("chromosome", prevChr);
                         for (int i = 0; i < columnHeaderNames.length; i++) {

                             if (dos.get(i) != null) {
                                 setValue(id, columnHeaderNames[i], dos.get(i), auxParams);
                             }
                         }
                     }

                     dos = new ArrayList(columnHeaderNames.length);
                     for (int i = 0; i < columnHeaderNames.length; i++) {
                         dos.add(new ArrayList());
                     }
                     prevChr = line;
                     toIncrement = false;
                     rowCounter--;
                     continue;
                 }

                 // delimiters are returned as tokens so that empty columns can be detected
                 tokenizer = new StringTokenizer(line.trim(), "\t", true);

                 int nTokens = tokenizer.countTokens();

                 int columnCounter = 0;
                 String lastToken = "\t";

                 String str = null;
                 int i = 0;
                 while (i < nTokens)
                 {
                     String token = tokenizer.nextToken();
                     i++;

                     boolean emptyColumn;

                     if (lastToken.equals("\t") && token.equals("\t")) {
                         emptyColumn = true; // two delimiters in a row: the column is empty
                         lastToken = token;
                     }
                     else {
                         emptyColumn = false; // token holds a value; consume the following delimiter
                         if (i < nTokens) {
                             lastToken = tokenizer.nextToken();
                             i++;
                         }
                     }

                     // Type codes decide the parse. 0 is int, 1 and 7 are float, 5 is long, 4 is
                     // boolean ("yes" or "1" become true), and 2 and every other code are strings.
                     // Empty cells become 0, 0.0, 0, false and a single space respectively. A
                     // string "#" is stored as "-".
                     switch (columnTypes[columnCounter]) {
                         case 0:

                             if (emptyColumn) {
                                 dos.get(columnCounter).add(0);
                             }
                             else {
                                 dos.get(columnCounter).add(Integer.parseInt(token));
                             }
                             break;

                         case 7: case 1:

                             if (emptyColumn) {
                                 dos.get(columnCounter).add(0.0f);
                             }
                             else {
                                 dos.get(columnCounter).add(Float.parseFloat(token));
                             }
                             break;

                         case 2:
                             str = "";
                             if (emptyColumn) // By Default, for null value place single empty space.
                             {
                                 str = " ";
                             }
                             else {
                                 if (token.equals("#"))
                                 {
                                     token = "-";
                                 }
                                 str = token;
                             }

                             dos.get(columnCounter).add(str);
                             break;

                         case 4:
                             if (emptyColumn) {
                                 dos.get(columnCounter).add(Boolean.FALSE);
                             }
                             else {

                                 if (token.equalsIgnoreCase("yes") || token.equalsIgnoreCase("1")) {
                                     token = "true";
                                 }

                                 dos.get(columnCounter).add(Boolean.valueOf(Boolean.valueOf(token).booleanValue()));
                             }
                             break;

                         case 5:
                             if (emptyColumn) {
                                 dos.get(columnCounter).add(0l);
                             }
                             else {
                                 dos.get(columnCounter).add(Long.parseLong(token));
                             }
                             break;

                         default:
                             str = "";
                             if (emptyColumn) // By Default, for null value place single empty space.
                             {
                                 str = " ";
                             }
                             else {
                                 if (token.equals("#"))
                                 {
                                     token = "-";
                                 }
                                 str = token;
                             }
                             dos.get(columnCounter).add(str);
                             break;

                     }
                     columnCounter++;

                 }

             }
             catch (Exception e) {
                 // A bad line is logged and skipped. Values added for that line before the failure
                 // stay in their lists, so those columns can end up longer than the others.
                 logger.error(e);

             }

         }
         try {
             // The final group is written only for non-empty lists. This differs from the marker
             // flushes above, which write every list even when it is empty.
             if (prevChr != null && dos != null) {
                 auxParams = new HashMap();
                 auxParams.put("chromosome", prevChr);

                 for (int i = 0; i < columnHeaderNames.length; i++) {

                     if (dos.get(i) != null && dos.get(i).size() > 0) {
                         setValue(id, columnHeaderNames[i], dos.get(i), auxParams);
                     }
                 }
             }

             dos = null;

             if (chrStartRow != null && chrStartRow.size() > 0) {
                 // The start rows are saved with no aux params, which routes them to the design
                 // details branch of setValue as a name-to-row map.
                 setValue(id, "ChrStartRow", chrStartRow, null);
             }

         }
         catch (Exception e) {
             logger.error("Error while writing chrStartRow data: " + e);
         }
     }


    /**
     * Reads a detail row owned by the workspace design's owner. Unlike the other readers there is
     * no current-user fallback, so an id missing from the workspace returns null. A lookup error
     * is printed and also gives null.
     */
    private Object getData(String id, String columnName) {

		Object designData = null;

		DnaDesignDetailsId designdetailsId = new DnaDesignDetailsId();
		designdetailsId.setDesignId(id);
		designdetailsId.setAttributeName(columnName);

		Design designById = WorkSpace.getInstance().getDesigns().getDesignById(id);
		if (designById == null)
			return null;
		designdetailsId.setPersonId(designById.getOwner_id());

		DnaDesignDetailsHome home = new DnaDesignDetailsHome();
		DnaDesignDetails data = null;

		try {
			data = home.findByIdInCurrentSession(designdetailsId);
		} catch (CGHException e) {
			e.printStackTrace();
		}

		if (data != null) {
			designData = CGHUtil.deserialize(data.getValue());
		}

		return designData;
	}
}
