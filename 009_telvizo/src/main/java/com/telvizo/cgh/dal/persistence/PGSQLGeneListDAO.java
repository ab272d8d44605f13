/*
 * Stores gene lists in the database through Spring's JDBC template, and looks up each statement by
 * key in DatabaseQueryReader. The inner PGSQLDnaGeneListMapper reads rows into PGSQLDnaGeneList
 * records and splits the gene data column into a list of names; getGeneList then turns each record
 * into a GeneList entity with an entity type and a color. getValue loads all lists, one list by
 * name or id, or all names, chosen by a name argument. setValue handles import, rename and
 * log-only actions, and delete skips global lists. Deletes, renames, new imports and the log-only
 * actions each add a timestamped row through updateDbLogs.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.TracksGlobalList;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.dal.persistence.hibernate.PGSQLDnaGeneList;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * This Data Access Object class has methods to interact with the database for
 * GeneList table operations.
 *
 */
public class PGSQLGeneListDAO extends GeneListDAO {

	private static final Logger objLogger = Logger.getLogger(PGSQLGeneListDAO.class.getName());

    /**
     * Loads the row first, so a missing id only logs a warning and the list name is available for
     * the global check and the log entry. A list whose name appears in TracksGlobalList's global
     * names is left in place. Any exception is logged at debug level and not rethrown.
     */
    public void delete(String identifier) {
    	try {
    		PGSQLDnaGeneList list = findGeneListById(identifier);
    		if(list == null)
    		{
    			objLogger.warn("Could not delete GeneList entity with id = " + identifier+ " because id do not belong to current user");
    		}
    		else
    		{
	    		boolean canDelete =true;
	    		// global gene lists are never deleted
	        	if(TracksGlobalList.getGlobalGeneList().contains(list.getName())) {
	            	canDelete = false;
	            }

	        	if(canDelete)
	        	{
	    			String queryName = DatabaseQueryReader.getQueryForKey("dna.delete.gene.list");
	    			Object[] args= new Object[] { identifier };
	    			// The log row is written only after the delete statement returns, and it uses
	    			// the owner stored on the row rather than the current user.
	    			NewDatabaseConnectionManager.getJDBCTemplate().update(queryName, args);
	    			updateDbLogs(list.getPersonId(), "Delete Gene List",  list.getName());
	        	}
    		}
    	}catch(Exception ex) {
    		objLogger.debug("Delete failed for GeneList for id : "+identifier, ex);

    	}

    }

    /**
     * Names are matched case-insensitively except "NAME_LIST". Any other name, or null, returns
     * the raw gene names of the list with this id instead of a GeneList, or null when the id has
     * no row. Exceptions are logged and swallowed, leaving null, or for "All" the list built so
     * far.
     */
    @Override
    public Object getValue(String identifier, String name, Object parameter) throws CGHException {
        Object value = null;
        try {
	        if (name != null){
	            if("All".equalsIgnoreCase(name)) {
	                value = new ArrayList<GeneList>();
	                List<PGSQLDnaGeneList> geneList = getAllGeneLists();
	                if(geneList != null) {
	                    for (PGSQLDnaGeneList dnaGeneList : geneList) {
	                        GeneList tracksGeneList = getGeneList(dnaGeneList);
	                        ((ArrayList<GeneList>)value).add(tracksGeneList);
	                    }
	                }

	                //Set sorting order: global lists first, then the rest
	                List<GeneList> globalList = new ArrayList<GeneList>();
	                List<GeneList> localList = new ArrayList<GeneList>();
	                Iterator<GeneList> geneListIterator = ((ArrayList<GeneList>) value).iterator();
	                while(geneListIterator.hasNext()){
	                	GeneList TDxGeneList = geneListIterator.next();
	                	if(TDxGeneList.isGlobal()){
	                		globalList.add(TDxGeneList);
	                	}else{
	                		localList.add(TDxGeneList);
	                	}
	                }
	                // Collections.sort uses GeneList's natural ordering, and each group is sorted
	                // on its own before the list is rebuilt. For example, two global and three
	                // local lists come back as the two sorted global ones followed by the three
	                // sorted local ones.
	                Collections.sort(globalList);
	                Collections.sort(localList);
	                ((ArrayList<GeneList>) value).clear();
	                ((ArrayList<GeneList>) value).addAll(globalList);
	                ((ArrayList<GeneList>) value).addAll(localList);
	            }else if("name".equalsIgnoreCase(name)) {
	            	if(parameter != null){
		                // parameter is turned into a string with toString and bound as the exact
		                // name; a null parameter leaves the result null.
		                PGSQLDnaGeneList dnaGeneList = getGeneListByName(parameter.toString());
		                if(dnaGeneList != null) {
		                    GeneList geneList = getGeneList(dnaGeneList);
		                    value = geneList;
		                }
	            	}
	            }else if("identifier".equalsIgnoreCase(name)) {
	                PGSQLDnaGeneList dnaGeneList = findGeneListById(identifier);
	                if(dnaGeneList != null) {
	                    GeneList geneList = getGeneList(dnaGeneList);
	                    value = geneList;
	                } else {
	                    // When the first lookup finds nothing, the id is looked up again. Only a
	                    // row found on this second call yields the raw gene-name list; otherwise a
	                    // fatal entry is logged and null is returned.
	                    dnaGeneList = findGeneListById(identifier);
	                    if (dnaGeneList == null) {
	                    	objLogger.fatal("Genelist with id : "+ identifier + " does not exist");
	                        return value;
	                    }
	                    value = (ArrayList<String>)dnaGeneList.getData();
	                }
	            } else if ("NAME_LIST".equals(name)) {
	            	value = getAllGeneListNames();
	            } else {
	                PGSQLDnaGeneList dnaGeneList = findGeneListById(identifier);
	                if (dnaGeneList == null) {
	                	objLogger.fatal("Genelist with id : "+ identifier + " does not exist");
	                    return value;
	                }
	                value = (ArrayList<String>)dnaGeneList.getData();
	            }
	        } else {
	        	PGSQLDnaGeneList dnaGeneList = findGeneListById(identifier);
	            if (dnaGeneList == null) {
	            	objLogger.fatal("Genelist with id : "+ identifier + " does not exist");
	                return value;
	            }
	            value = (ArrayList<String>)dnaGeneList.getData();
	        }
        } catch(Exception ex) {
        	objLogger.error("getValue failed for GeneList for id : "+identifier, ex);
            ex.printStackTrace();
        }
        return value;
    }

    public Object getValue(String identifier, String name, Object parameter, int startRow, int noOfRow) throws CGHException {
        return null;
    }

    /**
     * Entity type is 0 when the owner is null or equals the current user's person id
     * (case-sensitive), 3 when the owner is "GLOBAL" in any letter case, and 1 for any other
     * owner.
     */
    private GeneList getGeneList(PGSQLDnaGeneList dnaGeneList) {
        GeneList geneList = new GeneList();
        String personId = dnaGeneList.getPersonId();
        geneList.setOwner_id(personId);
        String currentUserId = CGHDBUtil.getPersonIdForCurrentUser();
        if(null == personId || personId.equals(currentUserId)){
        	geneList.setEntityType(0);
        }else{
        	if(personId.equalsIgnoreCase("GLOBAL")){
        		geneList.setEntityType(3);
        	}else{
        		geneList.setEntityType(1);
        	}
        }
        geneList.setName(dnaGeneList.getName());
        geneList.setId(dnaGeneList.getGenelistId());
        geneList.setDescription(dnaGeneList.getDescription());
        geneList.setGenomeBuild(dnaGeneList.getGenomeBuild());

        // A stored color of -1 becomes Color.RED. Any other value goes to new Color(int), which
        // takes the low 24 bits as RGB with full opacity, so 0x00FF00 yields green.
        int colorInt = dnaGeneList.getColor();
        if (colorInt != -1) {
            Color color = new Color(colorInt);
            geneList.setGeneListColor(color);
        } else {
            geneList.setGeneListColor(Color.RED);
        }
        geneList.setGeneList((ArrayList<String>)dnaGeneList.getData());
        return geneList;
    }

    /**
     * Export, Color and Add to Gene List only write a log row, and only when obj_owner is
     * non-null. Only DataAccessException and IncompleteImportException are caught, logged and
     * rethrown as CGHException with code 1000; other runtime exceptions pass through unwrapped.
     */
    @Override
    public void setValue(String identifier, String name, Object obj, Object obj_owner) throws CGHException {
        try {
        	PGSQLDnaGeneList dnaGeneList = null;
            if("Export".equalsIgnoreCase(name)) {
                if (obj_owner != null) {
                    updateDbLogs(obj_owner.toString(), "Export Gene List",  identifier);
                }
            } else if("Color".equalsIgnoreCase(name)) {
                if (obj_owner != null) {
                    updateDbLogs(obj_owner.toString(), "Edit Gene List Color",  identifier);
                }
            } else if("Add to Gene List".equalsIgnoreCase(name)) {
                if (obj_owner != null) {
                    updateDbLogs(obj_owner.toString(), "Add to Gene List",  identifier);
                }
            }
            else if ("name".equalsIgnoreCase(name)) {
                if (obj_owner != null && obj != null) {
                   // obj_owner is "newName,oldName"; the list with this id gets the new name. obj
                   // supplies the person id used for the log entry.
                   String nameArr[] = obj_owner.toString().split(",");
                   // split keeps the text before the first comma as the new name, so "ListB,ListA"
                   // renames the list to ListB; with no comma the whole string is used.
                   NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.update.genelist.name.by.id"), new Object[] { nameArr[0], identifier });
                   updateDbLogs(obj.toString(), "Rename Gene List",  nameArr[0]);
                }
             } else if("Import".equalsIgnoreCase(name)) {
             	// An unknown id creates a new row owned by the current user. A known id only
             	// updates its data and color columns, so name and description from obj are not
             	// stored and no log row is written.
             	if (obj != null) {
             	    boolean doUpdateInsteadOfInsert =false;
                   dnaGeneList =  findGeneListById(identifier);
                   GeneList geneList = (GeneList)obj;
                   if(dnaGeneList == null) {
                	   objLogger.debug("Genelist does not exist. So create new");
                	   dnaGeneList = new PGSQLDnaGeneList();
                       dnaGeneList.setGenelistId(identifier);
                       dnaGeneList.setPersonId(CGHDBUtil.getPersonIdForCurrentUser());
                   }else{
                	   doUpdateInsteadOfInsert= true;
                   }

                    dnaGeneList.setName(geneList.getName());
                    dnaGeneList.setDescription(geneList.getDescription());
                    // getRGB returns the packed ARGB int, so an opaque red is stored as -65536
                    // (0xFFFF0000); getGeneList later passes that value back to new Color(int).
                    dnaGeneList.setColor(geneList.getGeneListColor().getRGB());
                    dnaGeneList.setGenomeBuild(geneList.getGenomeBuild());
                    dnaGeneList.setData(geneList.getGeneList());
                    // Insert bind order: id, name, description, owner, color, then the gene names
                    // as JSON; the genome build set above is not among them.
                    Object[] args = new Object[] { dnaGeneList.getGenelistId(), dnaGeneList.getName(), dnaGeneList.getDescription(), dnaGeneList.getPersonId(), dnaGeneList.getColor(), JSONUtil.convertObjectToJSON(dnaGeneList.getData()) };
                    if(doUpdateInsteadOfInsert)
                    {
                    	NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.update.genelist.data.by.id"),
                		new Object[] { JSONUtil.convertObjectToJSON(dnaGeneList.getData()), dnaGeneList.getGenelistId()} );
                    	NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.update.genelist.color.by.id"),
                    	new Object[] { dnaGeneList.getColor(), dnaGeneList.getGenelistId()} );
                    }else{
                    	 NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.gene.list"), args);

                    	 updateDbLogs(dnaGeneList.getPersonId(), "Import Gene List", dnaGeneList.getName());
                    }
                }
            }
        } catch (DataAccessException | IncompleteImportException ex) {
        	objLogger.debug("setValue failed for GeneList for id : "+identifier, ex);
            ex.printStackTrace();
            throw new CGHException(1000, ex);
        }
    }



	/**
	 * Returns the mapped row for this id, or null when no row matches; other data access
	 * exceptions propagate to the caller.
	 */
	public PGSQLDnaGeneList findGeneListById(String identifier) throws CGHException {
        Object dnaGeneList = null;
        try {
            String queryName = DatabaseQueryReader.getQueryForKey("dna.get.gene.list.by.id");

            dnaGeneList = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(queryName, new Object[] {identifier}, new PGSQLDnaGeneListMapper());
        } catch (EmptyResultDataAccessException e) {
            objLogger.debug("Empty Result Data for gene list : " + e);
            dnaGeneList = null;
        }

        return (PGSQLDnaGeneList) dnaGeneList;
    }

    /**
     * Splits a JSON-like gene list string into its gene names.
     * @param geneList
     * @return list of genes
     */
    public List<String> convertStringGeneListToArrayList(String geneList) {
        List<String> list = new ArrayList<String>();
        // Strips every bracket and double quote, then splits on commas, so ["TP53","BRCA1"]
        // becomes TP53 and BRCA1. Spaces are kept, so ", BRCA1" gives " BRCA1", and an empty
        // string yields one empty element. A null argument throws NullPointerException.
        geneList = geneList.replaceAll("\\[", "");
        geneList = geneList.replaceAll("\\]", "");
        geneList = geneList.replaceAll("\"", "");

        String[] geneListsArr = geneList.split(",");
        for (String gene : geneListsArr) {
            list.add(gene);
        }
        return list;
    }


    /**
     * Maps every row of the all-lists query with PGSQLDnaGeneListMapper; query returns an empty
     * list when there are no rows.
     */
    public List<PGSQLDnaGeneList> getAllGeneLists() throws CGHException {
        List<PGSQLDnaGeneList> dnaGeneLists = null;
        try {
            dnaGeneLists = NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.gene.list"), new PGSQLDnaGeneListMapper());
        } catch (EmptyResultDataAccessException e) {
            objLogger.debug("Empty Result Data for gene list : " + e);
            dnaGeneLists = null;
        }
        return dnaGeneLists;
    }

    public PGSQLDnaGeneList getGeneListByName(String geneListName) {
        Object dnaGeneList = null;
        try {
            String queryName = DatabaseQueryReader.getQueryForKey("dna.get.gene.list.by.name");
            dnaGeneList = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(queryName, new Object[] {geneListName}, new PGSQLDnaGeneListMapper());
        } catch (EmptyResultDataAccessException e) {
            objLogger.debug("Empty Result Data for gene list : " + e);
            dnaGeneList = null;
        }
        return (PGSQLDnaGeneList) dnaGeneList;
    }

    /**
     * Returns every name the query yields; with no rows this is an empty list, not null.
     */
    public List<String> getAllGeneListNames() {
        List<String> geneListlist = new ArrayList<String>();
        try {
            String queryName = DatabaseQueryReader.getQueryForKey("dna.get.all.gene.list.names");
            geneListlist = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(queryName, String.class);
        } catch (EmptyResultDataAccessException e) {
        	objLogger.debug("Empty Result Data for gene list : " + e);
            geneListlist = new ArrayList<String>();
        }
        return geneListlist;
    }
    
    
    /**
     * This method inserts a gene list log entry.
     * @param personId  logged in person
     * @param action  Action performed
     * @param geneListName  Name of gene list
     */
    public void updateDbLogs(String personId, String action,  String geneListName) {
		// Each log row gets the current time, a fresh id from CGHUtil.getUniqueId, and the given
		// person, action and list name, in that bind order. Database failures propagate to the
		// caller.
		Timestamp cur = new Timestamp((new Date()).getTime());
		GeneList geneList = new GeneList();
		Object[] args = new Object[] { cur, CGHUtil.getUniqueId(geneList), personId, action,  geneListName};
		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.gene.list.logs"), args);
	}



    /**
     * An inner, non-static class, so mapRow can call convertStringGeneListToArrayList on the
     * enclosing DAO. Columns are read by position 1 to 6 as id, name, description, owner, color
     * and gene data, so every query used with it must select them in that order.
     */
    public class PGSQLDnaGeneListMapper implements RowMapper<PGSQLDnaGeneList> {
        @Override
        public PGSQLDnaGeneList mapRow(ResultSet resultSet, int arg1) throws SQLException {
        	PGSQLDnaGeneList geneList = new PGSQLDnaGeneList();
            geneList.setGenelistId(resultSet.getString(1));
            geneList.setName(resultSet.getString(2));
            geneList.setDescription(resultSet.getString(3));
            geneList.setPersonId(resultSet.getString(4));
            // The color column is read as text and parsed, so a null or non-numeric value throws
            // NumberFormatException.
            geneList.setColor(Integer.parseInt(resultSet.getString(5)));
            geneList.setData(convertStringGeneListToArrayList(resultSet.getString(6).replaceAll("\\]","")));
            return geneList;
        }
    }

    /**
     * Maps only the first column into the name; every other field of the record stays unset.
     */
    public class PGSQLDnaGeneListMapperByName implements RowMapper<PGSQLDnaGeneList> {
        @Override
        public PGSQLDnaGeneList mapRow(ResultSet resultSet, int arg1) throws SQLException {
        	PGSQLDnaGeneList geneList = new PGSQLDnaGeneList();
            geneList.setName(resultSet.getString(1));
            return geneList;
        }
    }
}
