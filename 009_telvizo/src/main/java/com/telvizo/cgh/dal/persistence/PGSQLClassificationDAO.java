/*
 * Stores and reads classification records, returned to callers as Annotation objects. Reads are
 * selected by a type string and return booleans from counts, id sets, an Annotations container,
 * plain lists or a single Annotation. setValue either applies a bulk enable/disable list or
 * creates or updates one classification. Delete, create, enable and disable each write an audit
 * row through updateDbLogs. Rows are mapped by column position into PGSQLDnaClassification, and
 * extractData converts each one to an Annotation after re-reading it by id.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.Annotation;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class PGSQLClassificationDAO implements CghDAO {
	static Logger objLogger = Logger.getLogger(PGSQLClassificationDAO.class.getName());


	/**
	 * The record is read first so its user and name can still be logged after the row is gone. An
	 * id with no row makes get(0) throw IndexOutOfBoundsException, so nothing is deleted or
	 * logged.
	 */
	public void delete(String uniqueID) {
		
		//Get the classification to be deleted for the log entry.
		List<PGSQLDnaClassification> dnaClassificationList = 
				NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.classifications.by.id"), 
				new Object[]{uniqueID},new PGSQLClassificationMapper());

		PGSQLDnaClassification dnaclassification =dnaClassificationList.get(0);
		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.all.classification"), 
				new Object[] { uniqueID });
		
		//Creating entry to the classification logs table via this method.
		updateDbLogs(dnaclassification.getUserId(), "Delete", dnaclassification.getClassificationName());

	}

	/**
	 * The IS_* branches pass uniqueID as the only query parameter and turn the count into a
	 * boolean: a count of 3 gives true and 0 gives false. A type that matches no branch is treated
	 * as a lookup by id in the final else.
	 */
	@Override
	public Object getValue(String uniqueID, String type, Object options) throws CGHException {
		Object classObject = null;
		if ("IS_CLASSIFICATION_REFERRED_IN_SIGN_OFF_RECORD".equalsIgnoreCase(type)) {
			boolean value = false;

			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			int count = jt.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.all.classifications.referred.in.signed.off.rec.new.db"), 
					new Object[] { uniqueID }, Integer.class);
			if(count > 0) {
				value = true;
			}
			classObject = value;
		}else if ("IS_CLASSIFICATION_REFERRED_IN_CHECKED_IN_RECORD".equalsIgnoreCase(type)) {
			boolean value = false;

			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			int count = jt.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.all.classifications.referred.in.checked.in.rec.new.db"), 
					new Object[] { uniqueID }, Integer.class);
			if(count > 0) {
				value = true;
			}
			classObject = value;
		} else if ("IS_CLASSIFICATION_REFERRED".equalsIgnoreCase(type)) {
			boolean value = false;

			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			int count = jt.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.all.classifications.referred.new.db"), 
					new Object[] { uniqueID }, Integer.class);
			if(count > 0) {
				value = true;
			}
			classObject = value;
			
		} else if ("GET_ALL_DISABLED_CLASSIFICATIONS".equalsIgnoreCase(type)) {
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			// Column 1 of every row goes into a HashSet, so duplicate ids collapse. With no rows
			// the result is an empty set, not null.
			Set<String> disabledClassiList =(Set) jt.query(DatabaseQueryReader.getQueryForKey("dna.get.all.disabled.classifications.ids"),new ResultSetExtractor(){
				Set<String> allClassiIds = new HashSet<String>();
				
				@Override
				public Object extractData(ResultSet resultSet) throws SQLException,
						DataAccessException {
					while (resultSet.next()) {  
						allClassiIds.add(resultSet.getString(1));  
					}  
					return allClassiIds;  
				}
			});
			classObject = disabledClassiList;
		} else if ("IS_CLASSIFICATION_EXIST".equalsIgnoreCase(type)) {
			boolean isClassiExist = false;
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			int count = jt.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.classifications.count.for.name"), 
					new Object[] { uniqueID }, Integer.class);
			if(count > 0) {
				isClassiExist = true;
			}
			classObject = isClassiExist;
		}else if ("COUNT_ALL_CLASSIFICATIONS".equalsIgnoreCase(type)) {
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			// The count is returned boxed as an Integer, unlike the boolean branches above.
			Integer count = jt.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.classifications.count"), Integer.class);
			classObject = count;
		} else if ("GET_ALL_CLASSIFICATIONS".equalsIgnoreCase(type)) {
			try {

				List<PGSQLDnaClassification> dnaCuffList = NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey("dna.get.all.classifications"),
						new PGSQLClassificationMapper());

				// This branch returns an Annotations container, and an empty one when there are no
				// rows. extractData runs one more query for each row.
				if (dnaCuffList.size() > 0) {
					Annotation cuff = null;
					List<Annotation> cuffsList = new ArrayList<Annotation>(dnaCuffList.size());
					for (PGSQLDnaClassification classificationList : dnaCuffList) {
						cuff = extractData(classificationList);
						cuffsList.add(cuff);
					}
					Annotations cuffs = new Annotations();
					for (Annotation objCuff : cuffsList) {
						cuffs.addAnnotation(objCuff);
					}
					classObject = cuffs;
				} else {
					classObject = new Annotations();
				}
			} catch (EmptyResultDataAccessException edra) {
				edra.printStackTrace();
				classObject = new Annotations();
			}
		} else if ("GET_ALL_ENABLED_CLASSIFICATIONS".equalsIgnoreCase(type)) {
			try {

				List<PGSQLDnaClassification> dnaCuffList = NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey("dna.get.all.enabled.classifications"),
						new PGSQLClassificationMapper());

				// Unlike GET_ALL_CLASSIFICATIONS, this returns a plain List of Annotation, and
				// null when there are no rows. The same list is reassigned on each pass of the
				// loop.
				if (dnaCuffList.size() > 0) {
					Annotation cuff = null;
					List<Annotation> cuffsList = new ArrayList<Annotation>(dnaCuffList.size());
					for (PGSQLDnaClassification classificationList : dnaCuffList) {
						cuff = extractData(classificationList);
						cuffsList.add(cuff);
						classObject = cuffsList;
					}
				} else {
					classObject = null; 
				}
			} catch (EmptyResultDataAccessException edra) {
				edra.printStackTrace();
				classObject = null;
			}
		} else if ("SHOW_IN_TRIAGE_CLASSIFICATION".equals(type)) {
			// This is the only branch matched with case-sensitive equals, and it passes an empty
			// parameter array.
			classObject = NewDatabaseConnectionManager.queryForObject(
					DatabaseQueryReader.getQueryForKey("cyto.get.showintriage.classification"),
					new String[0], String.class, null);
		} else if ("All".equalsIgnoreCase(type)) {
			try {

				// Same result shape as the enabled branch (a list, or null when empty), but over
				// the query for all classifications.
				List<PGSQLDnaClassification> dnaCuffList = NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey("dna.get.all.classifications"),
						new PGSQLClassificationMapper());

				if (dnaCuffList.size() > 0) {
					Annotation cuff = null;
					List<Annotation> cuffsList = new ArrayList<Annotation>(dnaCuffList.size());
					for (PGSQLDnaClassification classificationList : dnaCuffList) {
						cuff = extractData(classificationList);
						cuffsList.add(cuff);
						classObject = cuffsList;
					}
				} else {
					classObject = null; 
				}
			} catch (EmptyResultDataAccessException edra) {
				edra.printStackTrace();
				classObject = null;
			}

		}else {
			// Get the classification object from database by id.
			List<PGSQLDnaClassification> dnaClassificationList =
					NewDatabaseConnectionManager.getJDBCTemplate().
					query(DatabaseQueryReader.getQueryForKey("dna.get.classifications.by.id"),
							new Object[] { uniqueID }, new PGSQLClassificationMapper());
			// An id with no row throws IndexOutOfBoundsException. The disable flag is not copied
			// into the returned Annotation.
			PGSQLDnaClassification dnaclassification = dnaClassificationList.get(0);
			Annotation annotationClassi = new Annotation();
			annotationClassi.setAnnotationId(uniqueID);
			annotationClassi.setName(dnaclassification.getClassificationName());
			annotationClassi.setCreatedBy(dnaclassification.getUserId());
			annotationClassi.setCreationDate(dnaclassification.getCreationDate());
			annotationClassi.setShowInTriageView(dnaclassification.isShowInTriage());
			classObject = annotationClassi;

		}
		return classObject;
	}

	/**
	 * extractData method is to create annotation object and set the values from PGSQLDnaClassification objects,
	 * and with the help of classification id getting that particular PGSQLDnaClassification object.
	 * @param classificationList
	 * @return Annotation object
	 */
	private Annotation extractData(PGSQLDnaClassification classificationList) {
		try {
			List<PGSQLDnaClassification> dnaClassificationList = NewDatabaseConnectionManager
			.getJDBCTemplate().query(
					DatabaseQueryReader.getQueryForKey("dna.get.classifications.by.id"),
					new Object[] { classificationList.getClassificationId() }, new PGSQLClassificationMapper());
			classificationList = dnaClassificationList.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Annotation annoClassi = new Annotation();
		annoClassi.setAnnotationId(classificationList.getClassificationId());
		annoClassi.setName(classificationList.getClassificationName());
		annoClassi.setCreatedBy(classificationList.getUserId());
		annoClassi.setCreationDate(classificationList.getCreationDate());
		annoClassi.setShowInTriageView(classificationList.isShowInTriage());
		return annoClassi;
	}

	public Object getValue(String uniqueID, String type,
			Object options, int offset, int limit) throws CGHException {
		return null;
	}

	/**
	 * This method updates the disabled and enabled classifications,
	 * or creates or updates a single classification.
	 *  */
	@Override
	public void setValue(String uniqueID, String type, Object annotation, Object options) throws CGHException {
	// The value is parsed from the toString of a collection: "[" and "]" are removed and ids are
	// split on ", ".
	if ("UPDATE_DISABLED_CLASSIFICATIONS".equalsIgnoreCase(type) && annotation != null) {
			
			// For example, a list holding a1 and b2 has toString "[a1, b2]", which becomes "a1,
			// b2" here.
			String disabledClassiValues = annotation.toString().replaceAll("\\[|\\]","");
			// For an empty collection the string is empty, so nothing is disabled. The enable pass
			// below still runs, and split of "" yields one empty id, so every server id is
			// re-enabled.
			if(disabledClassiValues.isEmpty() == false){
				if(disabledClassiValues.contains(",")){
					for(String classi: disabledClassiValues.split(", ")){//Update the disable flag to true
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.disabled.classifications.new.db"), 
								new Object[] { classi });
						List<PGSQLDnaClassification> dnaClassificationList =
								NewDatabaseConnectionManager.getJDBCTemplate().
								query(DatabaseQueryReader.getQueryForKey("dna.get.classifications.by.id"),
										new Object[] { classi }, new PGSQLClassificationMapper());
						PGSQLDnaClassification dnaclassification = dnaClassificationList.get( 0 );
						// The audit row is attributed to the classification's stored user id, not
						// to the caller.
						updateDbLogs(dnaclassification.getUserId(), "Disable", dnaclassification.getClassificationName());
					}
				}else{
					// A value without a comma is treated as one id and passed through unsplit.
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.disabled.classifications.new.db"), 
							new Object[] { disabledClassiValues });
					List<PGSQLDnaClassification> dnaClassificationList =
							NewDatabaseConnectionManager.getJDBCTemplate().
							query(DatabaseQueryReader.getQueryForKey("dna.get.classifications.by.id"),
									new Object[] { disabledClassiValues }, new PGSQLClassificationMapper());
					PGSQLDnaClassification dnaclassification = dnaClassificationList.get( 0 );
					updateDbLogs(dnaclassification.getUserId(), "Disable", dnaclassification.getClassificationName());

				}
			}
			//Getting all server classifications.
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			// Collects column 1 of every row, in query order, for the enable pass.
			List<String> allClassiList =(List) jt.query(DatabaseQueryReader.getQueryForKey("dna.get.all.classifications.ids.new.db"),new ResultSetExtractor(){
				List<String> allClassiIds = new ArrayList<String>();
				@Override
				public Object extractData(ResultSet resultSet) throws SQLException,
						DataAccessException {
					while (resultSet.next()) {  
						allClassiIds.add(resultSet.getString(1));  
					}  
					return allClassiIds;  
				}
			});
			
			//Classifications not in the disabled list are enabled.
			List<String> disabledClassiIds = Arrays.asList(disabledClassiValues.split(", "));
			// For example, with disabled "a1, b2" and server ids a1, b2 and c3, only c3 gets an
			// enable update and an "Enable" log row.
			for(String classi: allClassiList){
			// Matching compares whole ids. Every id not in the list is re-enabled and logged,
			// even if it was already enabled.
			if(disabledClassiIds.contains(classi)== false){//Updating disable flag to false
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.enabled.classifications.new.db"), 
						new Object[] { classi });
					List<PGSQLDnaClassification> dnaClassificationList =
							NewDatabaseConnectionManager.getJDBCTemplate().
							query(DatabaseQueryReader.getQueryForKey("dna.get.classifications.by.id"),
									new Object[] { classi }, new PGSQLClassificationMapper());
					PGSQLDnaClassification dnaclassification = dnaClassificationList.get( 0 );
					updateDbLogs(dnaclassification.getUserId(), "Enable", dnaclassification.getClassificationName());
				}
			}
		} else  if (annotation != null) {

			// Checking whether the classi is new classi or existing classi.			 
			List<PGSQLDnaClassification> dnaClassificationList =
					NewDatabaseConnectionManager.getJDBCTemplate().
					query(DatabaseQueryReader.getQueryForKey("dna.get.classifications.by.id"),
							new Object[] { uniqueID }, new PGSQLClassificationMapper());
			PGSQLDnaClassification dnaclassification = null;
			// No row for uniqueID means this is a create; otherwise it is an update. Outside the
			// bulk type, annotation must be an Annotation or the cast throws ClassCastException.
			if(dnaClassificationList.isEmpty()){
				//Creating new entry if object is not exist in table.
				Annotation  objAnnotationClassi = (Annotation) annotation;
				dnaclassification = new PGSQLDnaClassification();
				dnaclassification.setClassificationId(uniqueID);
				dnaclassification.setClassificationName(objAnnotationClassi.getName());
				dnaclassification.setUserId(objAnnotationClassi.getCreatedBy());
				dnaclassification.setCreationDate(objAnnotationClassi.getCreationDate());
				dnaclassification.setShowInTriage(objAnnotationClassi.isShowInTriageView());
				// Parameters are bound by position: id, name, user, disable flag, an empty
				// description, show-in-triage, then creation date. The disable flag comes from the
				// newly constructed object, not from the annotation.
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.add.classification.new.db"),new Object[]{uniqueID,
						dnaclassification.getClassificationName(),
						dnaclassification.getUserId(),
						dnaclassification.isDisable(),
						"",
						dnaclassification.isShowInTriage(),
						dnaclassification.getCreationDate()
				});
				//Creating entry to the classification logs table
				updateDbLogs(dnaclassification.getUserId(), "Create", dnaclassification.getClassificationName());
			}else{
				// On update the disable flag comes from the annotation, and the row is matched by
				// uniqueID rather than the annotation's own id. No audit row is written for
				// updates.
				dnaclassification = dnaClassificationList.get(0);
				Annotation  objAnnotation = (Annotation) annotation;
				dnaclassification.setClassificationId(objAnnotation.getAnnotationId());
				dnaclassification.setClassificationName(objAnnotation.getName());
				dnaclassification.setUserId(objAnnotation.getCreatedBy());
				dnaclassification.setCreationDate(objAnnotation.getCreationDate());
				dnaclassification.setShowInTriage(objAnnotation.isShowInTriageView());
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.classification.new.db"),new Object[]{
						dnaclassification.getClassificationName(),
						dnaclassification.getUserId(),
						objAnnotation.isDisable(),
						"",
						dnaclassification.isShowInTriage(),
						dnaclassification.getCreationDate(),
						uniqueID
				});
			}
		}
	}

	/**
	 * updateDbLogs to update the classification logs in database while delete, create and enable disable.
	 * @param userID
	 * @param operation
	 * @param classificationName
	 */
	public void updateDbLogs(String userID, String operation, String classificationName) {
		// Each call inserts one row bound in this order: current time, the id that
		// CGHUtil.getUniqueId returns for a new Annotation, user, operation name, then
		// classification name.
		Timestamp logTime = new Timestamp(new Date().getTime());
		Annotation objCuff = new  Annotation();
		String action =CGHUtil.getUniqueId(objCuff);
		Object[] logValueList ={ logTime, action, userID, operation, classificationName };
		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.classification.logs"), logValueList);
	}

	public class PGSQLClassificationMapper implements RowMapper<PGSQLDnaClassification>{
		@Override
		public PGSQLDnaClassification mapRow(ResultSet rs, int rowCount)
		throws SQLException {
			// Columns are mapped by position and column 5 is skipped, with the description set to
			// empty. Every query that uses this mapper must therefore return the columns in this
			// order.
			PGSQLDnaClassification classificationObj = new PGSQLDnaClassification();
			classificationObj.setClassificationId(rs.getString(1));
			classificationObj.setClassificationName(rs.getString(2));
			classificationObj.setUserId(rs.getString(3));
			classificationObj.setDisable(rs.getBoolean(4));
			classificationObj.setDescription("");
			classificationObj.setShowInTriage(rs.getBoolean(6));
			classificationObj.setCreationDate(rs.getTimestamp(7));
			return classificationObj;
		}
	}

}
