/*
 * Stores classifications in the database through a JDBC template, with each SQL text fetched by
 * key, and writes a row to a classification log table for each create, enable, disable and delete.
 * getValue picks a branch by method name: several names turn a count into a Boolean, and others
 * return an id set, a count, an Annotations container, a list of Annotation or a single string; an
 * unknown name is treated as a classification id and returns its Annotation. The inner
 * PGSQLClassificationMapper reads rows into PGSQLDnaClassification objects, and extractData
 * reloads each one by id and copies it into an Annotation. setValue either recomputes every
 * classification's enabled state from a list of disabled ids, or inserts or updates one
 * classification from an Annotation.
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class PGSQLClassificationDAO implements CghDAO
{
	static Logger objLogger = Logger.getLogger(PGSQLClassificationDAO.class
			.getName());

	/**
	 * Names are matched ignoring case, except SHOW_IN_TRIAGE_CLASSIFICATION, which must match
	 * exactly; key is the query parameter where one is used, and classLoc is never read.
	 */
	@Override
	public Object getValue(String key, String methodName, Object classLoc)
			throws CGHException
	{
		Object objectList = null;
		if (methodName
				.equalsIgnoreCase(//For Boolean value
						"IS_CLASSIFICATION_REFERRED_IN_SIGN_OFF_RECORD"))
		{
			int index = 0;
			// The query returns one count; any count above zero, for example 3, gives true, and 0
			// gives false.
			Object obj = NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForObject(
							DatabaseQueryReader
									.getQueryForKey(("dna.get.all.classifications.referred.in.signed.off.rec.new.db")),
							new Object[] { key }, Integer.class);
			index = (Integer) obj;
			if (index > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		else if (methodName
				.equalsIgnoreCase("IS_CLASSIFICATION_REFERRED_IN_CHECKED_IN_RECORD"))
		{
			int index = 0;
			// Same count-to-Boolean rule as above, checked against checked-in records.
			Object obj = NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForObject(
							DatabaseQueryReader
									.getQueryForKey(("dna.get.all.classifications.referred.in.checked.in.rec.new.db")),
							new Object[] { key }, Integer.class);
			index = (Integer) obj;
			if (index > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		else if (methodName.equalsIgnoreCase("IS_CLASSIFICATION_REFERRED"))
		{ // for boolean value
			int index = 0;
			// Same count-to-Boolean rule, checked against all references.
			Object obj = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(
							DatabaseQueryReader
									.getQueryForKey(("dna.get.all.classifications.referred.new.db")),
							new Object[] { key }, Integer.class);

			index = (Integer) obj;
			if (index > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		else if (methodName
				.equalsIgnoreCase("GET_ALL_DISABLED_CLASSIFICATIONS"))
		{ // Set<String> of ids
			// Collects the ids into a HashSet, so duplicates collapse and no rows give an empty
			// set rather than null.
			objectList = NewDatabaseConnectionManager.getJDBCTemplate().query(
					DatabaseQueryReader.getQueryForKey(("dna.get.all.disabled.classifications.ids")),
					new ResultSetExtractor()
					{
						Set<String> allClassiIds = new HashSet<String>();
						@Override
						public Object extractData(ResultSet rs)
								throws SQLException, DataAccessException
						{

							while (rs.next())
							{
								allClassiIds.add(rs.getString(1));
							}
							return allClassiIds;
						}
					});

			return objectList;

		}
		else if (methodName.equalsIgnoreCase("IS_CLASSIFICATION_EXIST"))
		{ // for boolean value.
			int index = 0;
			// Here key is a classification name, not an id, and the count is taken over rows with
			// that name.
			Object obj = NewDatabaseConnectionManager.getJDBCTemplate()
					.queryForObject(
							DatabaseQueryReader
									.getQueryForKey(("dna.get.classifications.count.for.name")),
							new Object[] { key }, Integer.class);

			index = (Integer) obj;
			if (index > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else if (methodName.equalsIgnoreCase("COUNT_ALL_CLASSIFICATIONS"))
		{// for single value.
			// Returns the total as an Integer, not as a Boolean.
			objectList = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(
							DatabaseQueryReader
									.getQueryForKey(("dna.get.classifications.count")),
							Integer.class);
			return objectList;
		}
		else if (methodName.equalsIgnoreCase("GET_ALL_CLASSIFICATIONS"))
		{ // Annotations of all classifications
			try
			{

				// Each mapped row is reloaded by id in extractData, so this branch runs one extra
				// query per classification.
				List list = NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey(("dna.get.all.classifications")),
								new PGSQLClassificationMapper());
				List<Annotation> listAnnotation = null;
				if (!list.isEmpty())
				{
					listAnnotation = new ArrayList<Annotation>(list.size());
					// extract data
					for (Iterator iterator = list.iterator(); iterator
							.hasNext();)
					{
						listAnnotation.add(extractData((PGSQLDnaClassification) iterator.next()));
					}
				}

				List<Annotation> lst = listAnnotation;
				// With no rows, the result is an empty Annotations rather than null.
				Annotations annotations = new Annotations();
				if (lst != null)
				{
					for (Annotation a : lst)
					{
						annotations.addAnnotation(a);
					}
				}
				objectList = annotations;
			}
			catch (EmptyResultDataAccessException e)
			{
				e.printStackTrace();
				objectList = new Annotations();
			}
			return objectList;

		}
		else if (methodName.equalsIgnoreCase("GET_ALL_ENABLED_CLASSIFICATIONS"))
		{// set of List
			try
			{

				List list = NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey(("dna.get.all.enabled.classifications")),
								new PGSQLClassificationMapper());
				List<Annotation> listAnnotation = null;
				// Unlike GET_ALL_CLASSIFICATIONS, this branch returns null when there are no rows
				// and a plain List of Annotation when there are.
				if (!list.isEmpty())
				{
					listAnnotation = new ArrayList<Annotation>(list.size());
					// extract data
					for (Iterator iterator = list.iterator(); iterator
							.hasNext();)
					{
						listAnnotation.add(extractData((PGSQLDnaClassification) iterator.next()));
						objectList = listAnnotation;
					}
				}
			}
			catch (EmptyResultDataAccessException e)
			{
				e.printStackTrace();
				objectList = null;
			}
			return objectList;
		}
		else if (methodName.equals("SHOW_IN_TRIAGE_CLASSIFICATION"))
		{ // single String
			// Returns a single String and continues to the shared return at the end of the method.
			objectList = NewDatabaseConnectionManager
					.queryForObject(
							DatabaseQueryReader
									.getQueryForKey(("cyto.get.showintriage.classification")),
							new String[] {}, String.class, null);
		}
		else if (methodName.equalsIgnoreCase("All"))
		{
			// Uses the same all-classifications query as GET_ALL_CLASSIFICATIONS but returns a
			// plain List, or null when empty.
			try
			{

				List list = NewDatabaseConnectionManager.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey(("dna.get.all.classifications")),
								new PGSQLClassificationMapper());
				List<Annotation> listAnnotation = null;
				if (!list.isEmpty())
				{
					listAnnotation = new ArrayList<Annotation>(list.size());
					// extract data
					for (Iterator iterator = list.iterator(); iterator
							.hasNext();)
					{
						listAnnotation.add(extractData((PGSQLDnaClassification) iterator.next()));
						objectList = listAnnotation;
					}
				}
			}
			catch (EmptyResultDataAccessException e)
			{
				e.printStackTrace();
				objectList = null;
			}
		}
		else
		{
			// return annotation for the passed ID/
			PGSQLDnaClassification classification = (PGSQLDnaClassification) NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader
							.getQueryForKey("dna.get.classifications.by.id"),
							new Object[] { key }, new PGSQLClassificationMapper())
					.get(0);
			// get(0) above throws IndexOutOfBoundsException when no classification has this id;
			// the returned annotation carries the key as passed in.
			Annotation annotation = new Annotation();
			annotation.setAnnotationId(key);
			annotation.setName(classification.getClassificationName());
			annotation.setCreatedBy(classification.getUserId());
			annotation.setCreationDate(classification.getCreationDate());
			annotation.setShowInTriageView(classification.isShowInTriage());
			objectList = annotation;
		}

		return objectList;
	}

	/**
	 * Reloads the classification by its id so that the fields come from a fresh read; if the
	 * reload throws or finds no row, the exception is printed and the object passed in is copied
	 * instead.
	 */
	private Annotation extractData(PGSQLDnaClassification classification)
	{
		try
		{
			classification = (PGSQLDnaClassification) NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query((DatabaseQueryReader
							.getQueryForKey("dna.get.classifications.by.id")),
							new Object[] { classification
									.getClassificationId() },
							new PGSQLClassificationMapper()).get(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Annotation annotation = new Annotation();
		annotation.setAnnotationId(classification.getClassificationId());
		annotation.setName(classification.getClassificationName());
		annotation.setCreatedBy(classification.getUserId());
		annotation.setCreationDate(classification.getCreationDate());
		annotation.setShowInTriageView(classification.isShowInTriage());
		return annotation;
	}

	/**
	 * The paged variant always returns null.
	 */
	public Object getValue(String arg0, String arg1, Object arg2, int arg3,
			int arg4) throws CGHException
	{
		return null;
	}

	/**
	 * In the UPDATE_DISABLED_CLASSIFICATIONS branch only classLoc is used; otherwise key is the
	 * classification id and others must be an Annotation.
	 */
	@Override
	public void setValue(String key, String methodName, Object classLoc,
			Object others) throws CGHException
	{
		// Input is the toString of a collection, for example "[a, b]"; both the opening and the
		// closing brackets are stripped here.
		if (methodName.equalsIgnoreCase("UPDATE_DISABLED_CLASSIFICATIONS"))
		{

			// Example: "[c1, c2]" becomes "c1, c2" and splits on exactly ", " into c1 and c2; a
			// single id such as "c3" takes the branch without a comma.
			String s = classLoc.toString();
			s = s.replaceAll("[\\[\\]]", "");
			String classificationId = "";
			// An empty list skips disabling, but the enabling pass below still runs and so enables
			// every classification.
			if (!s.isEmpty())
			{

				if (s.contains(","))
				{
					String[] split = s.split(", ");
					PGSQLDnaClassification classification = null;
					for (String string : split)
					{
						classificationId = string;
						// set Disabled
						NewDatabaseConnectionManager
								.getJDBCTemplate()
								.update(DatabaseQueryReader
										.getQueryForKey(("dna.update.disabled.classifications.new.db")),
										new Object[] { classificationId });
						// The row is reloaded after the update so that the log entry carries its
						// stored user id and name.
						classification = (PGSQLDnaClassification) NewDatabaseConnectionManager
								.getJDBCTemplate()
								.query(DatabaseQueryReader
										.getQueryForKey("dna.get.classifications.by.id"),
										new Object[] { classificationId },
										new PGSQLClassificationMapper()).get(0);
						updateDbLogs(classification.getUserId(), "Disable",
								classification.getClassificationName());

					}
				}
				else
				{
					classificationId = s;
					// set Disabled
					NewDatabaseConnectionManager
							.getJDBCTemplate()
							.update(DatabaseQueryReader
									.getQueryForKey(("dna.update.disabled.classifications.new.db")),
									new Object[] { classificationId });

					// get classification details for insert into logs
					PGSQLDnaClassification classification = (PGSQLDnaClassification) NewDatabaseConnectionManager
							.getJDBCTemplate()
							.query(DatabaseQueryReader
									.getQueryForKey("dna.get.classifications.by.id"),
									new Object[] { classificationId },
									new PGSQLClassificationMapper()).get(0);

					updateDbLogs(classification.getUserId(), "Disable",
							classification.getClassificationName());
				}
			}

			// set Enabled
			List<String> allClassiIds = (List<String>) NewDatabaseConnectionManager
					.getJDBCTemplate().query(
							DatabaseQueryReader
									.getQueryForKey(("dna.get.all.classifications.ids.new.db")),
							new ResultSetExtractor()
							{
								List<String> allClassiIds = new ArrayList<String>();

								@Override
								public Object extractData(ResultSet rs)
										throws SQLException, DataAccessException
								{
									while (rs.next())
									{
										allClassiIds.add(rs.getString(1));
									}
									return allClassiIds;
								}
							});

			// Example: with five classifications and "[c1]", c1 is disabled with one Disable log
			// entry, and the other four are each enabled and logged, even if they were already
			// enabled.
			List<String> disabledClassiIds = Arrays.asList(s.split(", "));
			for (String classiIds : allClassiIds)
			{

				// Whole ids are compared, so an id inside a longer disabled id is still re-enabled.
				if (!disabledClassiIds.contains(classiIds))
				{
					NewDatabaseConnectionManager
							.getJDBCTemplate()
							.update(DatabaseQueryReader
									.getQueryForKey(("dna.update.enabled.classifications.new.db")),
									new Object[] { classiIds });
					PGSQLDnaClassification classification = (PGSQLDnaClassification) NewDatabaseConnectionManager
							.getJDBCTemplate()
							.query(DatabaseQueryReader
									.getQueryForKey("dna.get.classifications.by.id"),
									new Object[] { classiIds },
									new PGSQLClassificationMapper()).get(0);

					updateDbLogs(classification.getUserId(), "Enable",
							classification.getClassificationName());

				}

			}

		}
		else
		{
			// check if an annotation is already present by the id
			List list = NewDatabaseConnectionManager.getJDBCTemplate().query(
					DatabaseQueryReader
							.getQueryForKey("dna.get.classifications.by.id"),
					new Object[] { key }, new PGSQLClassificationMapper());
			if (list.isEmpty())
			{// record not found.

				// The insert writes the disable flag from a fresh PGSQLDnaClassification, not from
				// the annotation, and writes an empty description.
				Annotation annotation = (Annotation) others;
				PGSQLDnaClassification classification = new PGSQLDnaClassification();
				classification.setClassificationId(key);
				classification.setClassificationName(annotation.getName());
				classification.setUserId(annotation.getCreatedBy());
				classification.setCreationDate(annotation.getCreationDate());
				classification.setShowInTriage(annotation.isShowInTriageView());

				NewDatabaseConnectionManager
						.getJDBCTemplate()
						.update(DatabaseQueryReader
								.getQueryForKey(("dna.add.classification.new.db")),
								new Object[] {
										key,
										classification.getClassificationName(),
										classification.getUserId(),
										classification.isDisable(), "",
										classification.isShowInTriage(),
										classification.getCreationDate() });

				updateDbLogs(classification.getUserId(), "Create",
						classification.getClassificationName());

			}
			else
			{ // found. so update
				// The update path writes no log entry; the row is matched by key, and the
				// annotation's id is copied to the object but not written.
				PGSQLDnaClassification classification = (PGSQLDnaClassification) list
						.get(0);
				Annotation annotation = (Annotation) others;
				classification.setClassificationId(annotation
						.getAnnotationId());
				classification.setClassificationName(annotation.getName());
				classification.setUserId(annotation.getCreatedBy());
				classification.setCreationDate(annotation.getCreationDate());
				classification.setShowInTriage(annotation.isShowInTriageView());

				NewDatabaseConnectionManager
						.getJDBCTemplate()
						.update(DatabaseQueryReader
								.getQueryForKey(("dna.update.classification.new.db")),
								new Object[] {
										classification.getClassificationName(),
										classification.getUserId(),
										annotation.isDisable(), "",
										classification.isShowInTriage(),
										classification.getCreationDate(), key });

			}
		}
	}

	/**
	 * The classification is read before the delete so that its user and name are still available
	 * for the log; if the id does not exist, get(0) throws and nothing is deleted.
	 */
	public void delete(String id)
	{
		// update audit logs
		PGSQLDnaClassification classification = (PGSQLDnaClassification) NewDatabaseConnectionManager
				.getJDBCTemplate()
				.query(DatabaseQueryReader
						.getQueryForKey("dna.get.classifications.by.id"),
						new Object[] { id }, new PGSQLClassificationMapper())
				.get(0);

		NewDatabaseConnectionManager.getJDBCTemplate().update(
				DatabaseQueryReader
						.getQueryForKey("dna.delete.all.classification"),
				new Object[] { id });

		updateDbLogs(classification.getUserId(), "Delete",
				classification.getClassificationName());

	}

	/**
	 * Every caller passes the classification name as objectUid; the parameter order is timestamp,
	 * a unique id generated from a new Annotation, user, action, name.
	 */
	public void updateDbLogs(String userId, String action, String objectUid)
	{

		Timestamp tSamepoint = new Timestamp(new Date().getTime());
		Annotation annotation = new Annotation();
		Object[] obj = new Object[] { tSamepoint,
				CGHUtil.getUniqueId(annotation), userId, action, objectUid };

		NewDatabaseConnectionManager.getJDBCTemplate().update(
				DatabaseQueryReader
						.getQueryForKey("dna.insert.classification.logs"), obj);

	}

	/**
	 * Reads columns by position; column 5 is skipped, and the description is always set to an
	 * empty string.
	 */
	public class PGSQLClassificationMapper implements RowMapper
	{

		@Override
		public PGSQLDnaClassification mapRow(ResultSet r, int i)
				throws SQLException
		{
			PGSQLDnaClassification dnaClassification = new PGSQLDnaClassification();
			dnaClassification.setClassificationId(r.getString(1));
			dnaClassification.setClassificationName(r.getString(2));
			dnaClassification.setUserId(r.getString(3));
			dnaClassification.setDisable(r.getBoolean(4));
			dnaClassification.setDescription("");
			dnaClassification.setShowInTriage(r.getBoolean(6));
			dnaClassification.setCreationDate(r.getTimestamp(7));
			return dnaClassification;
		}
	}
}
