/*
 * Reads and writes reference sample records through a Spring JdbcTemplate, with each SQL statement
 * looked up by key from DatabaseQueryReader. getValue picks a query by a case-insensitive criteria
 * string, either running it directly or calling a private loader that turns result rows into
 * ReferenceSample objects through createReferenceSample. The bulk loader fetches every sample ID
 * first and then runs the by-ID lookup once per ID, so it issues one query plus one more per
 * sample. setValue handles only the insert of a ReferenceSample. The private loaders log and
 * swallow errors, returning null or an empty list, while setValue rethrows them wrapped in
 * CGHException.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.ReferenceSample;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.util.LinkedCaseInsensitiveMap;

public class PGSQLReferenceSampleDAO implements CghDAO {

	private static final Logger objLogger = Logger.getLogger(PGSQLReferenceSampleDAO.class.getName());
	
	/**
	 * Criteria that match no branch, or "name" with a null value, leave the result null. The
	 * direct queries below are not inside a try block, so Spring data access exceptions reach the
	 * caller unwrapped; queryForObject throws when its query returns no row or more than one.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object getValue(String id, String criteria, Object value) throws CGHException {
		Object entity = null;

		if ("All".equalsIgnoreCase(criteria)) {
			entity = getAllReferenceSamplesFromDB();
		} else if ("name".equalsIgnoreCase(criteria) && value != null) {
			entity = getReferenceSampleByName(value.toString());
		} else if ("identifier".equalsIgnoreCase(criteria)) {
			entity = getReferenceSampleByID(id);
		} else if ("ALL_REFERENCE_SAMPLE_NAMES".equalsIgnoreCase(criteria)) {
			// This branch returns a List of String names, SIZE returns an Integer, and Track and
			// Genotype return a single String, so callers must cast according to the criteria they
			// passed.
			entity = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("cyto.get.all.reference.sample.names"), String.class);
		} else if ("SIZE".equalsIgnoreCase(criteria)) {
			entity = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.count.reference.sample.names"), Integer.class);
		} else if ("Track".equalsIgnoreCase(criteria)) {
			entity = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.track.id.from.reference.sample.id"), new String[] { id }, String.class);
		} else if ("Genotype".equalsIgnoreCase(criteria)) {
			entity = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.genotype.id.from.reference.sample.id"), new String[] { id },
					String.class);
		}
		return entity;
	}

	public Object getValue(String id, String criteria, Object value, int inLimit, int inOffSet) throws CGHException {
		return null;
	}

	@Override
	public void setValue(String id, String criteria, Object obj, Object newVal) throws CGHException {
		try {

			// Any other criteria, or an object that is not a ReferenceSample, makes the call a
			// no-op with no error.
			if ("ADD".equalsIgnoreCase(criteria) && obj instanceof ReferenceSample) {
				ReferenceSample refSample = (ReferenceSample) obj;
				// The array order must match the placeholders of the insert statement; here the
				// owner comes from the entity, whereas the read path sets it from the current
				// user.
				Object[] values = { refSample.getId(), refSample.getName(), refSample.getOwner_id(), refSample.getTrackId(), refSample.getGenotypeId() };

				String insertStr = DatabaseQueryReader.getQueryForKey("cyto.insert.reference.sample");
				NewDatabaseConnectionManager.getJDBCTemplate().update(insertStr, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are logged and passed on to the caller.
			CGHException cghException = new CGHException(e);
			objLogger.error(cghException);
			throw cghException;
		}
	}

	public void delete(String id) {

	}

	/**
	 * The owner is the current user at build time rather than anything stored in the row, and the
	 * entity type is set to 3 for every sample built here.
	 */
	private ReferenceSample createReferenceSample( String sampleID, String sampleName, String trackID,String genotypeID ) {
		ReferenceSample sample = new ReferenceSample();
		sample.setId( sampleID );
		sample.setName( sampleName );
		sample.setTrackId(trackID);
		sample.setGenotypeId(genotypeID);
		sample.setOwner_id(CGHDBUtil.getPersonIdForCurrentUser());
		sample.setEntityType(3);
		return sample;
	}

	private ReferenceSample getReferenceSampleByName(String name) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getReferenceSampleByName " + name));

		ReferenceSample sample = null;

		try {
			List refSampleList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("cyto.get.reference.sample.by.name"),
					new String[] { name });
			
			// When several rows match the name, each pass overwrites sample, so the last non-null
			// row wins; no rows leave the result null.
			if (refSampleList != null && refSampleList.size() > 0) {
				for (int i = 0; i < refSampleList.size(); i++) {
					LinkedCaseInsensitiveMap row = (LinkedCaseInsensitiveMap) refSampleList.get(i);
					if (row == null) {
						continue;
					}
					// String.valueOf turns a missing or null column into the text "null" rather
					// than a null reference.
					String sampleID = (String.valueOf(row.get("sample_id")));
					String trackID = (String.valueOf(row.get("track_id")));
					String genotypeID = (String.valueOf(row.get("genotype_id")));
					sample = createReferenceSample(sampleID, name,trackID,genotypeID);
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getReferenceSampleByName"));
		return sample;
	}

	private ReferenceSample getReferenceSampleByID(String sampleID) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getReferenceSampleByID " + sampleID));
		
		ReferenceSample sample = null;
		try {
			List refSampleList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("cyto.get.reference.sample.by.id"),
					new String[] { sampleID });

			if (refSampleList != null && refSampleList.size() > 0) {
				for (int i = 0; i < refSampleList.size(); i++) {
					LinkedCaseInsensitiveMap row = (LinkedCaseInsensitiveMap) refSampleList.get(i);
					if (row == null) {
						continue;
					}
					String sampleName = String.valueOf(row.get("name"));
					String trackID = (String.valueOf(row.get("track_id")));
					String genotypeID = (String.valueOf(row.get("genotype_id")));
					sample = createReferenceSample(sampleID, sampleName,trackID,genotypeID);
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getReferenceSampleByID"));
		return sample;
	}
	
	private List<ReferenceSample> getAllReferenceSamplesFromDB() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllReferenceSamplesFromDB "));

		List<ReferenceSample> referenceSamples = new ArrayList<ReferenceSample>();

		try {
			List<String> refSampleIds = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
					DatabaseQueryReader.getQueryForKey("cyto.get.reference.sample.ids.from.db"), String.class);

			if (refSampleIds != null && refSampleIds.size() > 0) {
				for (String sampleID : refSampleIds) {
					// A sample whose lookup finds no row or fails adds a null element, so the list
					// can contain nulls; if the ID query itself fails, the returned list is empty.
					referenceSamples.add(getReferenceSampleByID(sampleID));
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllReferenceSamplesFromDB"));
		return referenceSamples;
	}
}
