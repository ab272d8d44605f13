/*
 * Looks up, stores and deletes reference samples through the persistence manager's
 * "ReferenceSample" store, keeping recent results in a soft-reference cache. Single lookups and
 * per-track or per-genotype lists check the cache first, query the store on a miss, and cache only
 * non-null results. Failures are logged and turned into false, null, zero or empty results rather
 * than thrown. The last three methods follow the workspace's selected experiment to its first
 * array's reference sample, then to that sample's track and track name.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.SoftHashMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ReferenceSamples {
	private static Logger objLogger = Logger.getLogger(ReferenceSamples.class
			.getName());

	/**
	 * One cache serves every lookup, so its keys mix sample names, ids, track ids and genotype
	 * ids, and its values are either single samples or lists.
	 */
	private transient SoftHashMap softmap = new SoftHashMap(0);

	public boolean addorUpdateReferenceSample(ReferenceSample ref) {
		if (null == ref) {
			return false;
		}
		try {
			// The cache is written only after the store accepts the save, so a failed save leaves
			// it unchanged; the entry is keyed by name, so an id lookup still goes to the store
			// the first time.
			PersistenceManager.getReference().setValue("ReferenceSample",
					ref.getId(), "ADD", ref, null);
			softmap.put(ref.getName(), ref);
			return true;
		} catch (CGHException e) {

			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
			return false;
		}

	}

	public ReferenceSample getReferenceSampleByName(String name) {
		// The cache is consulted before the name is checked, so only the store query is guarded
		// against null or blank names.
		Object sample = softmap.get(name);
		if (sample != null) {
			return (ReferenceSample) sample;
		}

		// Null or blank names, such as "  " which trims to length 0, return null without querying
		// the store.
		if (name != null && name.trim().length() > 0) {
			try {

				sample = PersistenceManager.getReference().getValue(
						"ReferenceSample", name, "name", name);

				if (sample == null) {

					return null;
				}
				// Only found samples are cached, so a name missing from the store is queried again
				// on every call.
				softmap.put(name, (ReferenceSample) sample);
				return (ReferenceSample) sample;

			} catch (Throwable e) {
				objLogger.error(new CGHException(1000,
						e));

			}

		}

		return null;

	}

	public ReferenceSample getReferenceSampleById(String id) {
		Object sample = softmap.get(id);
		if (sample != null) {
			return (ReferenceSample) sample;
		}
		if (id != null && id.trim().length() > 0) {
			try {

				// Queries by identifier and caches the result under the id, separately from any
				// entry cached under the sample's name.
				sample = PersistenceManager.getReference().getValue(
						"ReferenceSample", id, "identifier", null);

				if (sample == null) {

					return null;
				}
				softmap.put(id, (ReferenceSample) sample);
				return (ReferenceSample) sample;

			} catch (Throwable e) {
				objLogger.error(new CGHException(1000,
						e));

			}

		}

		return null;
	}

	public boolean isExistWithThisName(String name) {
		boolean isMacthPresent = false;

		// Goes through the cached name lookup, so a sample just added here counts as existing
		// without a store query.
		if (getReferenceSampleByName(name) != null) {
			isMacthPresent = true;
		}

		return isMacthPresent;
	}

	public boolean delete(ReferenceSample user) {
		if (null == user) {
			return false;
		}
		return deletebyId(user.getId());
	}

	public boolean deletebyId(String userid) {
		if (null == userid) {
			return false;
		}

		try {

			PersistenceManager.getReference()
					.delete("ReferenceSample", userid);

			// The cached entry is dropped only after the store delete succeeds.
			softmap.remove(userid);
			return true;
		}

		catch (CGHException e) {
			objLogger.error(new CGHException(1000, e));
		}

		return true;

	}

	public ArrayList<ReferenceSample> getAllReferenceSamples() {

		Object storedSamples = null;
		List<ReferenceSample> referencesamplelist = new ArrayList<ReferenceSample>();

		try {
			storedSamples = PersistenceManager.getReference().getValue("ReferenceSample",
					null, "All", "All");

			// With no stored result the empty list from above is kept, so callers get an empty
			// list rather than null.
			if (storedSamples != null) {
				List<Object> list = (List) storedSamples;
				referencesamplelist = (List<ReferenceSample>) (List) list;
			}

		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
		}

		return (ArrayList<ReferenceSample>) referencesamplelist;
	}

	public ArrayList<ReferenceSample> getAllReferenceSamplesUsingTrack(
			String trackid) {

		// Track lists share the cache with single samples, keyed by the track id.
		Object samples = softmap.get(trackid);
		if (samples != null) {
			return (ArrayList<ReferenceSample>) samples;
		}

		Object loadedValue = null;
		List<ReferenceSample> referencesamplelist = null;
		try {

			loadedValue = PersistenceManager.getReference().getValue(
					"ReferenceSample", trackid, "All",
					"Tracks");
			// When the store returns nothing, null is returned and nothing is cached, so the next
			// call queries again.
			if (loadedValue != null) {

				referencesamplelist = (List<ReferenceSample>) loadedValue;
				softmap.put(trackid, referencesamplelist);
			}
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
		}

		return (ArrayList<ReferenceSample>) referencesamplelist;
	}

	public ArrayList<ReferenceSample> getAllReferenceSamplesUsingGenotype(
			String genoid) {

		// Same cache-then-store pattern as the track lookup, keyed by genotype id and returning
		// null when nothing is found.
		Object samples = softmap.get(genoid);
		if (samples != null) {
			return (ArrayList<ReferenceSample>) samples;
		}

		Object loadedValue = null;
		List<ReferenceSample> referencesamplelist = null;
		try {

			loadedValue = PersistenceManager.getReference().getValue(
					"ReferenceSample", genoid, "All",
					"GenotypeReferences");

			if (loadedValue != null) {

				referencesamplelist = (List<ReferenceSample>) (loadedValue);
				softmap.put(genoid, referencesamplelist);
			}

		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
		}

		return (ArrayList<ReferenceSample>) referencesamplelist;

	}

	public int getCountOfReferenceSample() {
		Object storedSize = null;
		int size = 0;
		try {

			storedSize = PersistenceManager.getReference().getValue("ReferenceSample",
					null, "SIZE", null);
			// Stays 0 when the store returns nothing or the query throws.
			if (storedSize != null) {
				size = ((Integer) storedSize).intValue();
			}

		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
		}

		return size;
	}

	public ArrayList<String> getNamesOfReferenceSample() {
		Object storedNames = null;
		ArrayList<String> names = new ArrayList<String>();
		try {

			storedNames = PersistenceManager.getReference().getValue("ReferenceSample",
					null, "ALL_REFERENCE_SAMPLE_NAMES", null);
			// Falls back to the empty list when the store returns nothing.
			if (storedNames != null) {
				names = (ArrayList<String>) storedNames;
			}

		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
		}

		return names;
	}

	public String getReferenceSampleIDOfArrayInExperiment() {
		// Only the first array of the selected experiment is read; no experiment, a null array
		// list or an empty one all give null.
		Experiment exp = WorkSpace.getInstance().getSelectedExperiment();
		if (exp != null) {
			MicroArrayInfo[] arrms = exp.getArrays();
			if (arrms != null) {
				if (arrms.length >= 1)
					return arrms[0].getArray().getReferenceSampleId();
			}
		}
		return null;
	}

	public String getTrackIdInReferenceSampleOfArrayInExperiment() {
		String refSampleId = getReferenceSampleIDOfArrayInExperiment();
		if (refSampleId != null) {
			// Resolves through the workspace's ReferenceSamples instance and its cache, not
			// necessarily this object.
			ReferenceSample referenceSample = WorkSpace.getInstance()
					.getReferenceSamples().getReferenceSampleById(refSampleId);
			if (referenceSample != null) {
				return referenceSample.getTrackId();
			}
		}
		return null;
	}

	public String getTrackNameInReferenceSampleOfArrayInExperiment(){
		String trackID = getTrackIdInReferenceSampleOfArrayInExperiment();
		if (trackID != null){
			// Any missing step (reference sample id, sample, track id or track) ends in null.
			Track track = WorkSpace.getInstance().getTracks().getTrackWithId(trackID);
			if (track != null)
				return track.getTrackName();
		}
		return null;
	}

}
