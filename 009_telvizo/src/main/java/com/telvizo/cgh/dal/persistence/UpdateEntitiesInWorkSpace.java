/*
 * Reloads workspace data from the database through PersistenceManager and JDBC queries. Standard
 * notes and annotations replace the WorkSpace copies only when their read succeeds. Design and
 * microarray loading pass each database row to the static RDBMSConfigurationDAO helpers, which
 * check the row and add it to the given Designs or MicroArrays collection. Microarrays depend on
 * designs, so updateMicroArraysAndDesignsInWS refreshes designs before it reads arrays.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.entity.Designs;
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

public class UpdateEntitiesInWorkSpace {

	private static final Logger objLogger = Logger.getLogger(UpdateEntitiesInWorkSpace.class.getName());
	
	/**
	 * Operation modes for the update methods. Any value other than UPDATE_ME is handled as a full
	 * load.
	 */
	public static final int UPDATE_ALL = 0;
	public static final int UPDATE_ME = 2;

	public void updateStdNotesInWS() {
		StdNotes stdNotes = readPGSQLStdNotes();
		// On a read failure the workspace keeps its notes.
		if (stdNotes != null) {
			WorkSpace.getInstance().setStdNotes(stdNotes);
		}
	}

	public void updateAnnotationsInWS() {
		Annotations annotations = readAnnotations();
		if (annotations != null) {
			WorkSpace.getInstance().setAnnotations(annotations);
		}
	}

	/**
	 * Returns an empty StdNotes when the persistence layer gives no list. Returns null only when
	 * an exception occurs, which tells updateStdNotesInWS to keep the existing notes.
	 */
	private StdNotes readPGSQLStdNotes() {
		StdNotes stdNotes = new StdNotes();
		List<?> stdNotesList = null;
		try {
			stdNotesList = (List<?>)PersistenceManager.getReference()
					.getValue("StdNotes", null, "All", null);
			if (stdNotesList != null) {
				for (StdNote stdNote : (List<StdNote>) stdNotesList) {
					stdNotes.addStdNote(stdNote);
				}
			}
			return stdNotes;
		} catch (Exception e) {
			objLogger.error("Could not read Standard Notes", e);
		}
		return null;
	}

	/**
	 * Returns null when the lookup fails, so updateAnnotationsInWS leaves the workspace
	 * annotations unchanged.
	 */
	private Annotations readAnnotations() {

		Annotations anns = null;
		try {
			anns = (Annotations) PersistenceManager.getReference()
					.getValue("Annotation", null, "GET_ALL_CLASSIFICATIONS", null);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		return anns;
	}

	/**
	 * Adds arrays that are not already loaded, and returns true if at least one new row was handed
	 * to addMicroArray, even when that call excluded the array. Returns false if any query or
	 * setup step throws.
	 */
	public boolean updateMicroArraysAndDesignsInWS(MicroArrays microArrays, Designs designs,
												   Connection jdbcConnection, int operationMode) {

		boolean added = false;
		ResultSet result = null;
		PreparedStatement pStatement = null;
		try {
			String queryKey;
			String personId = CGHDBUtil.getPersonIdForCurrentUser();
			// Designs are refreshed first, because addMicroArray drops any array whose design is
			// not in designs.
			updateDesignsInWS(designs, operationMode);

			List<String> loadedMAIDS = null;
			if (operationMode == UPDATE_ME) {
				loadedMAIDS = microArrays.getAllMAIDS();
				queryKey = "dna.get.my.microarrays";
				pStatement = jdbcConnection.prepareStatement(DatabaseQueryReader.getQueryForKey(queryKey));
				pStatement.setString(1, personId);
				result = pStatement.executeQuery();
			} else {
				loadedMAIDS = microArrays.getAllMAIDS();
				queryKey = "dna.get.all.microarrays";
				pStatement = jdbcConnection.prepareStatement(DatabaseQueryReader.getQueryForKey(queryKey));
				result = pStatement.executeQuery();
			}

			// Sorting is required for the binarySearch below, which skips ids already present in
			// microArrays.
			Collections.sort(loadedMAIDS);

			int connectionHandle;
			String id, owner;
			while (result.next()) {
				id = result.getString(1);
				if (Collections.binarySearch(loadedMAIDS, id) >= 0) {
					continue;
				}
				owner = result.getString(3);
				// 0 for arrays owned by the current user, 1 otherwise
				if(personId.equals(owner))
					connectionHandle = 0;
				else
					connectionHandle = 1;
				try {
					RDBMSConfigurationDAO.addMicroArray(id, connectionHandle, owner, jdbcConnection, designs, microArrays);
				} catch (CGHException e) {
					objLogger.warn("Skipping microarray with id =  " + id);
					e.printStackTrace();
				}
				added = true;
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			return false;
		} finally {
			ConnectionManager.closeResultSet(result);
			ConnectionManager.closeStatement(pStatement);
		}
		return added;
	}
    /**
     * The Designs collection goes into params before the query runs, so a caller gets an empty
     * collection rather than no entry if the query fails. Each row's "id" and "userid" are passed
     * to addCytoDesigns, and a failure on one row does not stop the others.
     */
    public void readCytoDesigns(HashMap params)  {
         	
		Designs designs = new Designs();
		params.put("Designs", designs);
		try {
			final List<?> results = NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.all.cyto.designs"));
			results.forEach((item) -> {
				String id = (String) ((Map<?, ?>) item).get("id");
                try {
                    RDBMSConfigurationDAO.addCytoDesigns(
                            designs,
                            (String) ((Map<?, ?>) item).get("userid"),
                           id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
		} catch (Exception e) {
			objLogger.warn("Could not read Designs ", e);
			e.printStackTrace();
		}

	}

	/**
	 * Runs the "my" or "all" design query with no bind parameters and passes each row to
	 * addCytoDesigns. That method decides whether the design is added, and this method returns
	 * true whatever happens.
	 */
	public boolean updateDesignsInWS(Designs designs, int operationMode) {
		List<?> designsList = null;
		String queryKey = null;
		List<String> loadedDesignIDS = designs.getAllDesignIDS();

		if (operationMode == UPDATE_ME) {
			queryKey = "dna.get.my.cyto.designs";
			designsList = NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForList(DatabaseQueryReader.getQueryForKey(queryKey));
		} else {
			queryKey = "dna.get.all.cyto.designs";
			designsList = NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForList(DatabaseQueryReader.getQueryForKey(queryKey));
		}
		List<String> tmpDesignIDS = new ArrayList<>();
		tmpDesignIDS.addAll(loadedDesignIDS);
		Collections.sort(loadedDesignIDS);
		designsList.forEach(item -> {
			String itemId = (String) ((Map<?, ?>) item).get("id");
			objLogger.debug("adding design :"+itemId);
			try {
				RDBMSConfigurationDAO.addCytoDesigns(designs,
						(String) ((Map<?, ?>) item).get("userid"),
						 itemId);
			} catch (Exception e) {
                e.printStackTrace();
            }
		});
		return true;
	}

}
