/*
 * Refreshes the shared WorkSpace singleton and caller-supplied collections from the database.
 * Standard notes, annotations and filters come from PersistenceManager lookups. Notes and
 * annotations replace the workspace copy only when the read succeeds, while filters are added into
 * the set already there. Microarrays and cytogenetic designs come from named SQL queries:
 * updateMicroArraysAndDesignsInWS first refreshes designs, then adds each microarray row whose id
 * is not yet known. The mode constants choose rows for every user or for the current user only,
 * and only UPDATE_ME narrows a query.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.StdNote;
import com.telvizo.cgh.dal.entity.StdNotes;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.platform.dao.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is responsible for updating standard notes, annotations, filters,
 * microarrays and designs in the Workspace.
 */
public class UpdateEntitiesInWorkSpace {
  private static final Logger objLogger = Logger
      .getLogger(UpdateEntitiesInWorkSpace.class.getName());

  /**
   * update all users data.
   */
  public static final int UPDATE_ALL = 0;

  /**
   * update data specific to the current user.
   */
  public static final int UPDATE_ME = 2;

  /**
   * update Standard Notes in the workspace.
   */
  public void updateStdNotesInWS() {

    // A failed read yields null here, and the workspace's notes are then kept.
    StdNotes stdNotes = readPGSQLStdNotes();
    if (stdNotes != null) {
      WorkSpace.getInstance().setStdNotes(stdNotes);
    }

  }

  public void updateAnnotationsInWS() {
    // Both read failures leave this null, and the workspace annotations are then kept.
    Annotations annotations = readAnnotations();
    if (annotations != null) {
      WorkSpace.getInstance().setAnnotations(annotations);
    }
  }

  /**
   * If the workspace already holds a Filters object, readFilters adds into that same instance, so
   * the set call stores it back; only a null value is replaced by a new Filters.
   */
  public void updateFiltersInWS() {
    // Filters read from the database are added to the current set of Filters
    // in the Workspace.
    Filters filters = readFilters(WorkSpace.getInstance().getFilters());
    WorkSpace.getInstance().setFilters(filters);
  }

  /**
   * Returns an empty StdNotes when the lookup yields null, which clears the workspace notes. Any
   * exception returns null instead, which keeps them.
   */
  private StdNotes readPGSQLStdNotes() {
    StdNotes stdNotes = new StdNotes();
    List<StdNote> notes = new ArrayList<StdNote>();
    List<StdNote> readResults = null;
    try {
      readResults = (List<StdNote>) PersistenceManager.getReference()
              .getValue("StdNotes", null, "All", null);
      if (readResults != null) {
        for (StdNote note : readResults) {
          stdNotes.addStdNote(note);
        }
      }

    } catch (Exception e1) {
      objLogger.error("Could not read Standard Notes", e1);
      return null;
    }
    return stdNotes;
  }

  /**
   * Either caught exception leaves the result null; any other exception is not caught here and
   * reaches the caller.
   */
  private Annotations readAnnotations() {
    Annotations annotations = null;
    try {
      annotations = (Annotations) PersistenceManager.getReference()
              .getValue("Annotation", null, "GET_ALL_CLASSIFICATIONS", null);

    } catch (CGHException e1) {
      e1.printStackTrace();
    } catch (IncompleteImportException e1) {
      e1.printStackTrace();
    }
    return annotations;
  }

  /**
   * On a caught exception the set comes back with whatever filters were added before the failure.
   * The given set is returned even when nothing was added.
   */
  private Filters readFilters(Filters filters) {
    Filters newFilters = (filters == null) ? new Filters() : filters;

    try {
      List<Filter> allFilters = (List<Filter>) PersistenceManager.getReference().
              getValue("Filter", null, "getAllFilters", null);
      for (Filter filter : allFilters) {
        newFilters.addFilter(filter, false);
      }

    } catch (CGHException e1) {
      e1.printStackTrace();
    } catch (IncompleteImportException e1) {
      e1.printStackTrace();
    }
    return newFilters;
  }

  /**
   * @param conn      connection to the database.
   * @param queryMode update all microarrays/ current user microarrays
   * @return status of operation
   */
  public boolean updateMicroArraysAndDesignsInWS(
          MicroArrays microArrays,
          Designs designs,
          Connection conn,
          int queryMode) {
    PreparedStatement objPreparedStatement = null;
    ResultSet objResultSet = null;
    // Counts database rows not already present, including rows whose add failed, and this count
    // sets the return value. For example, 3 rows of which 2 are known gives 1 and returns true; if
    // all are known it gives 0 and returns false.
    int i = 0;
    try {
      String userID = CGHDBUtil.getPersonIdForCurrentUser();
      // Runs first, so the designs collection passed to every addMicroArray call already holds the
      // freshly read designs. An exception here skips the microarray query and returns false.
      updateDesignsInWS(designs, queryMode);

      List<String> foundList = null;
      // Only UPDATE_ME binds the user id; any other mode value, not only UPDATE_ALL, takes the
      // all-microarrays branch.
      if (queryMode == UpdateEntitiesInWorkSpace.UPDATE_ME) {
        foundList = microArrays.getAllMAIDS();
        String query = DatabaseQueryReader
            .getQueryForKey("dna.get.my.microarrays");
        objPreparedStatement = conn.prepareStatement(query);
        objPreparedStatement.setString(1, userID);
        objResultSet = objPreparedStatement.executeQuery();
      } else {
        foundList = microArrays.getAllMAIDS();
        String query = DatabaseQueryReader
            .getQueryForKey("dna.get.all.microarrays");
        objPreparedStatement = conn.prepareStatement(query);

        objResultSet = objPreparedStatement.executeQuery();
      }
      // binarySearch needs a sorted list; without this sort, known ids could be missed and added
      // again.
      Collections.sort(foundList);

      while (objResultSet.next()) {
        // Column 1 is read as the microarray id and column 3 as its operator, so both queries must
        // return their columns in that order.
        String maID = objResultSet.getString(1);
        if (Collections.binarySearch(foundList, maID) >= 0) {
          continue;
        }
        String operator = objResultSet.getString(3);

        try {
          // 0 marks the current user as owner, 1 as non-owner
          if (userID.equals(operator)) {
            RDBMSConfigurationDAO
                .addMicroArray(maID, 0, operator, conn, designs,
                    microArrays);
          } else {
            RDBMSConfigurationDAO.addMicroArray(maID, 1,
                operator, conn, designs, microArrays);
          }
        } catch (CGHException e) {
          objLogger.warn("Skipping microarray with id =  " + maID);
          e.printStackTrace();
        }

        i++;

      }

    } catch (Exception e) {
      objLogger
          .error(new CGHException(1000, e).toString());
      return false;
    } finally {
      ConnectionManager.closeResultSet(objResultSet);
      ConnectionManager.closeStatement(objPreparedStatement);
    }
    if (i > 0) {
      return true;
    }
    return false;
  }

  /**
   * The Designs object goes into the map before the query runs, so the caller finds it there even
   * if the query fails. A failing row is printed and the remaining rows are still added.
   */
  public void readCytoDesigns(HashMap map){
    final Designs designs = new Designs();
    map.put("Designs", designs);
    try{
      String query = DatabaseQueryReader
        .getQueryForKey("dna.get.all.cyto.designs");

      List rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query);

      rows.forEach(row ->{
        Map tempmap = (Map)row;
        String designId = (String)tempmap.get("id");
        try {
          RDBMSConfigurationDAO.addCytoDesigns(designs,(String)tempmap.get("userid"), designId);
        } catch (Exception e) {
          e.printStackTrace();
        }
      });
    }catch (Exception e) {
      objLogger.warn("Could not read Designs ", e);
      e.printStackTrace();
    }
  }
  
  /**
   * Only UPDATE_ME picks the current user's query. Every returned row, including ids already in
   * designs, goes to addCytoDesigns, and a row that fails is printed and skipped. The result is
   * always true; an exception from the query itself is not caught here.
   */
  public boolean updateDesignsInWS(Designs designs,int queryMode){
    int i = 0;


    List<String> foundList = designs.getAllDesignIDS();
    List rows = null;
    if (queryMode == UpdateEntitiesInWorkSpace.UPDATE_ME) {
      String query = DatabaseQueryReader
          .getQueryForKey("dna.get.my.cyto.designs");
      rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query);
    }else{
      String query = DatabaseQueryReader
          .getQueryForKey("dna.get.all.cyto.designs");
      rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query);
    }
   
    List<String> notInDesignId = new ArrayList<String>();
    notInDesignId.addAll(foundList);
    Collections.sort(foundList);

    rows.forEach(row ->{
      String designId = (String)((Map)row).get("id");
      objLogger.debug("adding design :" + designId);
      try {
        RDBMSConfigurationDAO.addCytoDesigns(designs,(String)((Map)row).get("userid"), designId);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });

    return true;
   
  }
  
}
