/*
 * Stores and reads gene lists and records an activity log row for user actions on them. getValue
 * picks a branch by operation. "All" returns GeneList objects with global lists first and then
 * user lists, each group sorted. "name" and "identifier" return one list, "NAME_LIST" returns
 * names, and any other operation returns the raw gene data for an id. PGSQLDnaGeneListMapper reads
 * rows by column position into PGSQLDnaGeneList, and getGeneList converts these to GeneList,
 * choosing an entity type from the owner and the current user. setValue handles operations that
 * only log, a rename, and Import, which inserts a new list or updates an existing one.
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
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * @function Contains all CRUD Operations in Persistent Store (DB) for Gene
 *           List Object
 */
public class PGSQLGeneListDAO extends GeneListDAO {

	private static final Logger objLogger = Logger.getLogger(PGSQLGeneListDAO.class.getName());

	/**
	 * Deletes only when a row exists for the id and its name is not among the global gene list
	 * names; the log entry uses the list owner's person id.
	 */
	public void delete(String id) {

		try {
			PGSQLDnaGeneList dnaGeneList = findGeneListById(id);

			if (dnaGeneList != null) {

				// Global gene lists are never deleted from the DB
				boolean isNotGlobal = TracksGlobalList.getGlobalGeneList().contains(dnaGeneList.getName()) ? false : true;

				if (isNotGlobal) {
					NewDatabaseConnectionManager.getJDBCTemplate().update(
							DatabaseQueryReader.getQueryForKey("dna.delete.gene.list"), new Object[] { id });

					updateDbLogs(dnaGeneList.getPersonId(), "Delete Gene List", dnaGeneList.getName());
				}
			}

			else {
				objLogger.warn("Could not delete GeneList entity with id = " + id
						+ " because id do not belong to current user");
			}

		} catch (Exception e) {

			// Any exception is logged at debug level and swallowed, so callers get no failure
			// signal.
			objLogger.debug("Delete failed for GeneList for id : " + id, e);
		}

	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getValue(String entityID, String operation, Object params) throws CGHException {
		Object returnObj = null;

		try {
			// A null operation skips every branch and goes to the raw-data lookup below.
			if (operation != null) {
				if ("All".equalsIgnoreCase(operation)) {
					List<PGSQLDnaGeneList> geneList = getAllGeneLists();
					List<GeneList> returnList = new ArrayList<GeneList>();
					for (PGSQLDnaGeneList dnaGeneList : geneList) {
						GeneList geneObj = getGeneList(dnaGeneList);
						returnList.add(geneObj);
					}
					// sorting globals and userlists

					List<GeneList> globalsList = new ArrayList<GeneList>();
					List<GeneList> userList = new ArrayList<GeneList>();
					// Each group is sorted by GeneList's natural ordering, so global lists always
					// precede user lists whatever their names.
					for (GeneList list : returnList) {
						if (list.isGlobal())
							globalsList.add(list);
						else
							userList.add(list);
					}
					Collections.sort(globalsList);
					Collections.sort(userList);
					returnList.clear();
					returnList.addAll(globalsList);
					returnList.addAll(userList);
					return returnList;
				} else if ("name".equalsIgnoreCase(operation)) {

					if (params != null) {
						// The name comes from params; entityID is not used in this branch.
						String name = params.toString();

						PGSQLDnaGeneList dnaGeneListByName = getGeneListByName(name);
						if (dnaGeneListByName != null)
							return getGeneList(dnaGeneListByName);
						else
							return null;
					} else {
						return null;
					}

				} else if ("identifier".equalsIgnoreCase(operation)) {
					// When no row exists this branch does not return. Control reaches the fallback
					// below, which queries the same id again, logs it as fatal and returns null.
					PGSQLDnaGeneList geneList = findGeneListById(entityID);
					if (geneList != null) {
						return getGeneList(geneList);
					}
				} else if ("NAME_LIST".equals(operation)) {
					return getAllGeneListNames();
				}

			}

			PGSQLDnaGeneList dnaGeneList = findGeneListById(entityID);
			if (dnaGeneList == null) {
				objLogger.fatal("Genelist with id : " + entityID + " does not exist");
				return returnObj;
			}
			// Returns only the stored list of gene names, not a GeneList.
			returnObj = dnaGeneList.getData();
		} catch (Exception e) {
			// Exceptions are logged and the method returns null.
			objLogger.error("getValue failed for GeneList for id : " + entityID, e);
			e.printStackTrace();
		}

		return returnObj;
	}

	/**
	 * This overload ignores all its arguments and returns null.
	 */
	public Object getValue(String entityID, String operation, Object params, int callID, int subCall)
			throws CGHException {

		return null;
	}

	/*
	 * @Convert to User Gene List Object from Database entity.
	 */
	private GeneList getGeneList(PGSQLDnaGeneList dnaGeneList) {
		GeneList returnList = new GeneList();

		String ownerId = dnaGeneList.getPersonId();
		returnList.setOwner_id(ownerId);
		String ownId = CGHDBUtil.getPersonIdForCurrentUser();
		// Sets entity type 0 when the owner is null or is the current user, 3 when the owner is
		// "GLOBAL" in any case, and 1 for any other owner.
		if (ownerId != null && !ownerId.equals(ownId)) {
			if (ownerId.equalsIgnoreCase("GLOBAL"))
				returnList.setEntityType(3);
			else
				returnList.setEntityType(1);
		} else
			returnList.setEntityType(0);

		returnList.setName(dnaGeneList.getName());
		returnList.setId(dnaGeneList.getGenelistId());
		returnList.setDescription(dnaGeneList.getDescription());
		returnList.setGenomeBuild(dnaGeneList.getGenomeBuild());
		int color = dnaGeneList.getColor();
		// A stored -1 gives red. Any other value is a packed RGB int, for example -65536
		// (0xFFFF0000) rebuilds red, since new Color(int) reads only the low 24 bits.
		if (color != -1) {
			returnList.setGeneListColor(new Color(color));
		} else {
			returnList.setGeneListColor(Color.RED);

		}
		returnList.setGeneList((ArrayList<String>) dnaGeneList.getData());
		return returnList;
	}

	@Override
	public void setValue(String id, String operation, Object object, Object value) throws CGHException {

		// Only DataAccessException and IncompleteImportException are caught below, so a null
		// operation throws NullPointerException out of this method.
		try {

			// Export, Color and "Add to Gene List" change no data. They only log, using value as
			// the user id and id as the details, and nothing is logged when value is null.
			if (operation.equals("Export")) {
				if (value != null)
					updateDbLogs(value.toString(), "Export Gene List", id);
			} else if (operation.equals("Color")) {

				if (value != null)
					updateDbLogs(value.toString(), "Edit Gene List Color", id);
			} else if (operation.equals("Add to Gene List")) {

				if (value != null)
					updateDbLogs(value.toString(), "Add to Gene List", id);
			}

			else if ("name".equals(operation)) {
				// The value is expected as "newName,oldName". For example, "B,A" renames the list
				// with this id from A to B.
				String s[] = value.toString().split(",");

				NewDatabaseConnectionManager.getJDBCTemplate()
						.update(DatabaseQueryReader.getQueryForKey("cyto.update.genelist.name.by.id"), s[0], id);
				// In the rename log, object supplies the user id and the new name supplies the
				// details.
				updateDbLogs(object.toString(), "Rename Gene List", s[0]);
			}

			else if (operation.equals("Import")) {

				boolean geneListAlreadyExists = false;
				// A new list gets the given id and the current user's person id; an existing list
				// keeps its stored owner.
				PGSQLDnaGeneList dnaGeneList = findGeneListById(id);
				GeneList geneList = (GeneList) object;
				if (dnaGeneList == null) {
					objLogger.debug("Genelist does not exist. So create new");
					dnaGeneList = new PGSQLDnaGeneList();
					dnaGeneList.setGenelistId(id);
					dnaGeneList.setPersonId(CGHDBUtil.getPersonIdForCurrentUser());
				} else
					geneListAlreadyExists = true;

				dnaGeneList.setName(geneList.getName());
				dnaGeneList.setDescription(geneList.getDescription());
				// The list colour must not be null. It is stored as getRGB, which getGeneList
				// later turns back into a Color.
				dnaGeneList.setColor((geneList.getGeneListColor().getRGB()));
				dnaGeneList.setGenomeBuild(geneList.getGenomeBuild());
				dnaGeneList.setData((List<String>) geneList.getGeneList());

				// These six values must match the order of the placeholders in the insert query,
				// with the genes serialized as JSON.
				Object[] params = { dnaGeneList.getGenelistId(), dnaGeneList.getName(), dnaGeneList.getDescription(),
						dnaGeneList.getPersonId(), dnaGeneList.getColor(),
						JSONUtil.convertObjectToJSON((List<String>) dnaGeneList.getData()) };

				// For an existing list only the gene data and the colour are written, so name and
				// description changes are not saved and no log row is added.
				if (geneListAlreadyExists) {
					NewDatabaseConnectionManager.getJDBCTemplate()
							.update("update cyto_genelist " + "set genelist= ? "
									+ "where id= ?", JSONUtil.convertObjectToJSON((List<String>) dnaGeneList.getData()),
									dnaGeneList.getGenelistId());
					NewDatabaseConnectionManager.getJDBCTemplate()
							.update("update cyto_genelist " + "set color= '" + dnaGeneList.getColor() + "' "
									+ "where id= ?", dnaGeneList.getGenelistId());
				} else {
					NewDatabaseConnectionManager.getJDBCTemplate()
							.update(DatabaseQueryReader.getQueryForKey("dna.insert.gene.list"), params);

					updateDbLogs(dnaGeneList.getPersonId(), "Import Gene List", dnaGeneList.getName());
				}

			}
		} catch (DataAccessException | IncompleteImportException e) {
			objLogger.debug("setValue failed for GeneList for id : " + id, e);
			e.printStackTrace();
			// Both caught exception types are wrapped in CGHException with code 1000; other
			// runtime exceptions propagate unchanged.
			throw new CGHException(1000, e);
		}

	}

	/* @Finds Gene List by Identifier */

	public PGSQLDnaGeneList findGeneListById(String entityId) {
		// Stays null when no row matches, which is how callers detect a missing list.
		PGSQLDnaGeneList dnaGeneList = null;
		try {
			dnaGeneList = (PGSQLDnaGeneList) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("dna.get.gene.list.by.id"), new Object[] { entityId },
					new PGSQLDnaGeneListMapper());
		} catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for gene list : " + e);
		}

		return dnaGeneList;
	}

	/**
	 * Reads by position, so the query must return id, name, description, person id, colour and
	 * gene text in that order. The colour column must parse as an int.
	 */
	public class PGSQLDnaGeneListMapper implements RowMapper {

		public PGSQLDnaGeneList mapRow(ResultSet rs, int rowNum) throws SQLException {
			PGSQLDnaGeneList objPgSQLDnaGeneList = new PGSQLDnaGeneList();
			objPgSQLDnaGeneList.setGenelistId(rs.getString(1));
			objPgSQLDnaGeneList.setName(rs.getString(2));
			objPgSQLDnaGeneList.setDescription(rs.getString(3));
			objPgSQLDnaGeneList.setPersonId(rs.getString(4));
			objPgSQLDnaGeneList.setColor(Integer.parseInt(rs.getString(5)));
			// For gene text ["A","B"], removing "]" here and then "[" and quotes in the converter
			// leaves A,B, which splits into [A, B].
			objPgSQLDnaGeneList.setData(convertStringGeneListToArrayList(rs.getString(6).replaceAll("\\]", "")));

			return objPgSQLDnaGeneList;
		}

	}

	/**
	 * Fills only the name, from the first column.
	 */
	public class PGSQLDnaGeneListMapperByName implements RowMapper {

		public PGSQLDnaGeneList mapRow(ResultSet rs, int rowNum) throws SQLException {
			PGSQLDnaGeneList objPgSQLDnaGeneList = new PGSQLDnaGeneList();
			objPgSQLDnaGeneList.setName(rs.getString(1));
			return objPgSQLDnaGeneList;
		}

	}

	public List<String> convertStringGeneListToArrayList(String csvList) {
		List<String> lstGeneList = new ArrayList<String>();
		// Tokens are not trimmed, so spaces after commas stay part of the gene names.
		csvList = csvList.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");
		String[] token = csvList.split(",");
		for (String s : token) {
			lstGeneList.add(s);
		}

		return lstGeneList;
	}

	// @ Gets All Gene Lists from Database

	public List<PGSQLDnaGeneList> getAllGeneLists() {
		List<PGSQLDnaGeneList> dnaGeneLists = null;
		try {
			dnaGeneLists = NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.all.gene.list"), new PGSQLDnaGeneListMapper());
		} catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for gene list : " + e);
		}
		return dnaGeneLists;
	}

	/**
	 * Uses the full mapper, so the name query must return the same six columns as the id query.
	 */
	public PGSQLDnaGeneList getGeneListByName(String name) {
		PGSQLDnaGeneList dnaGeneList = null;
		try {
			dnaGeneList = (PGSQLDnaGeneList) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					DatabaseQueryReader.getQueryForKey("dna.get.gene.list.by.name"), new Object[] { name },
					new PGSQLDnaGeneListMapper());
		} catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for gene list : " + e);
		}
		return dnaGeneList;
	}

	public List<String> getAllGeneListNames() {
		List<String> geneListNames = new ArrayList<String>();
		try {
			geneListNames = NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.all.gene.list.names"), String.class);
		} catch (EmptyResultDataAccessException e) {
			objLogger.debug("Empty Result Data for gene list : " + e);
		}
		return geneListNames;
	}

	/*
	 * @ Updates user genelist Activity Logs for Tracking and Debugging
	 * Purpose
	 */
	public void updateDbLogs(String userId, String action, String details) {
		// Each log row gets the current time and a fresh unique id. Exceptions are not caught
		// here, so setValue wraps them and delete swallows them.
		Timestamp timestamp = new Timestamp(new Date().getTime());
		GeneList geneList = new GeneList();
		Object[] params = { timestamp, CGHUtil.getUniqueId(geneList), userId, action, details };
		NewDatabaseConnectionManager.getJDBCTemplate()
				.update(DatabaseQueryReader.getQueryForKey("dna.insert.gene.list.logs"), params);
	}

}
