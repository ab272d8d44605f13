/*
 * Turns the genotype-reference import data held in the workspace into one GenotypeReference per
 * sample name. The marker grid is column-oriented: each header in markerHeaders names the list at
 * the same position in markerDataGrid. The SNP id column is sorted, and sortAccordingList reorders
 * the probe, allele, genotype and doubly-cut columns to line up with that order. Each sample
 * reuses a stored reference of the same name when one is found, is filled through setData and is
 * added to the workspace's references. The handled names are then written back to the workspace.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Imports the genotype marker data and creates the genotype references
 */
public class GenotypeReferenceImporterWorker extends Worker {

	private static Logger objLogger = Logger
			.getLogger(GenotypeReferenceImporterWorker.class.getName());

	/**
	 * Reads the imported marker data from the work space and creates or
	 * updates a genotype reference for each sample.
	 */
	@Override
	public boolean doJob() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		boolean boolValue = false;
		WorkSpace workSpace = WorkSpace.getInstance();

		if (workSpace != null) {

			ArrayList<String> headerInfoKey = (ArrayList<String>) workSpace
					.get(CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_HEADER_COLUMN_NAMES);
			ArrayList<ArrayList<String>> headerInfoValue = (ArrayList<ArrayList<String>>) workSpace
					.get(CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_HEADER_COLUMN_ROWS);
			ArrayList<String> markerHeaders = (ArrayList<String>) workSpace
					.get(CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_COLUMN_NAMES);
			ArrayList<ArrayList<String>> markerDataGrid = (ArrayList<ArrayList<String>>) workSpace
					.get(CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_ROWS);
			ArrayList<String> sampleNames = (ArrayList<String>) workSpace
					.get(CGHWorkspaceKeys.GENOTYPE_REFERENCE_IMPORT_FILE_REFERENCE_ID_LIST);

			ArrayList<String> probeIds = null;
			ArrayList<String> snpIds = null;
			ArrayList<String> cutAlleles = null;
			ArrayList<String> unCutAlleles = null;
			String genoTypeHeaderSuffix = "|GENOTYPE";

			ArrayList<String> cloneForProbeId = null;

			String doubleCutSuffix = "|IS_DOUBLY_CUT";
			ArrayList<String> doubleCutList = null;

			// PROBE_ID and SNP_ID columns must exist; if either is missing, the job returns false
			// with errorCode 6020.
			if (markerHeaders.indexOf("PROBE_ID") == -1 || markerHeaders.indexOf("SNP_ID") == -1) {
				errorCode = 6020;
				return false;
			}
			// Columns are fetched in file order here and reordered below, so every column is moved
			// by the same SNP positions.
			probeIds = markerDataGrid.get(markerHeaders.indexOf("PROBE_ID"));
			snpIds = markerDataGrid.get(markerHeaders.indexOf("SNP_ID"));
			int cutIndex = markerHeaders.indexOf("CUT_ALLELE");
			if (cutIndex != -1) {
				cutAlleles = markerDataGrid.get(cutIndex);
			}
			int unCutIndex = markerHeaders.indexOf("UNCUT_ALLELE");
			if (unCutIndex != -1) {
				unCutAlleles = markerDataGrid.get(unCutIndex);
			}

			// The sort works on a clone because snpIds must keep its file order: sortAccordingList
			// uses it to know where each value currently sits.
			cloneForProbeId = (ArrayList<String>) snpIds.clone();
			Collections.sort(cloneForProbeId);

			// reorder the columns to follow the sorted SNP ids
			probeIds = sortAccordingList(cloneForProbeId, snpIds, probeIds);

			// The optional allele columns stay null when absent, and sortAccordingList passes null
			// through.
			cutAlleles = sortAccordingList(cloneForProbeId, snpIds, cutAlleles);
			unCutAlleles = sortAccordingList(cloneForProbeId, snpIds,
					unCutAlleles);

			// index is the sample's position in sampleNames. Each header-info row holds one value
			// per sample, read at that position.
			int index = 0;
			try {
				GenotypeReferences genotypeReferences;
				ArrayList<String> importedSampleNames = new ArrayList<String>();
				for (String sampleName : sampleNames) {
					genotypeReferences = workSpace.getGenotypeReferences();
					GenotypeReference tempGenotypeReference = null;
					try {
						// Any failure of this lookup is logged and treated as no existing
						// reference, so a new one is created below.
						Object existingReference = PersistenceManager
								.getReference()
								.getValue(
										"GenotypeReference",
										null,
										"name", sampleName);
						if (existingReference != null) {
							tempGenotypeReference = (GenotypeReference) existingReference;
						}
					} catch (Throwable t) {
						objLogger.error(new CGHException(1000, t));
					}
					String genoTypeHeader = sampleName + genoTypeHeaderSuffix;
					int genoTypeIndex = markerHeaders.indexOf(genoTypeHeader);
					// A sample without a sampleName|GENOTYPE column ends the job with false and no
					// errorCode. References for earlier samples have already been added by then.
					if (genoTypeIndex == -1) {
						return false;
					}
					ArrayList<String> genotypeList = markerDataGrid.get(genoTypeIndex);
					String doubleCutHeader = sampleName + doubleCutSuffix;
					int doubleCutIndex = markerHeaders.indexOf(doubleCutHeader);
					// A missing doubly-cut column is accepted only when the cut or the uncut
					// allele column exists.
					if (doubleCutIndex == -1) {
						if (cutAlleles == null && unCutAlleles == null) {
							return false;
						}
					} else {
						doubleCutList = markerDataGrid.get(doubleCutIndex);
					}
					LinkedHashMap<String, String> aligenTopPoints = new LinkedHashMap<String, String>();
					for (int i = 0; i < headerInfoKey.size(); i++) {
						ArrayList<String> list = headerInfoValue.get(i);
						String value = list.get(index);
						aligenTopPoints.put(headerInfoKey.get(i), value);
					}
					index++;
					if (tempGenotypeReference == null) {
						tempGenotypeReference = new GenotypeReference();
						tempGenotypeReference.setName(sampleName);
					}
					// Reordered the same way as the shared columns, so position i of every stored
					// list refers to the i-th sorted SNP id.
					genotypeList = sortAccordingList(cloneForProbeId, snpIds, genotypeList);
					if (doubleCutIndex != -1) {
						doubleCutList = sortAccordingList(cloneForProbeId, snpIds,doubleCutList);
					}

					tempGenotypeReference.setData("Master", tempGenotypeReference);
					tempGenotypeReference.setData("PROBE_ID", probeIds);
					// SNP_ID is given the sorted clone, which matches the order of the reordered
					// lists.
					tempGenotypeReference.setData("SNP_ID", cloneForProbeId);
					tempGenotypeReference.setData("CUT_ALLELE", cutAlleles);
					tempGenotypeReference.setData("UNCUT_ALLELE", unCutAlleles);
					tempGenotypeReference.setData("HEADER_INFO", aligenTopPoints);
					tempGenotypeReference.setData("GENOTYPE", genotypeList);
					tempGenotypeReference.setData("IS_DOUBLY_CUT", doubleCutList);
					tempGenotypeReference.setData("Import", "Import");
					genotypeReferences.addGenotypeReference(tempGenotypeReference);
					importedSampleNames.add(sampleName);
				}
				// Records the imported sample names under workspace key 31625 as a delimited
				// string built by CGHUtil.
				workSpace.set(31625,
						CGHUtil.convertArrayListToCommaDelString(importedSampleNames, 125, "\n"));
				CGHUtil.addGenotypeReferencesToArrtibutes(null);
				boolValue = true;
			} catch (CGHException ce) {
				objLogger.error(ce);
				errorCode = ce.getErrorCode();
				return false;
			} catch (Exception ex) {
				ex.printStackTrace();
				objLogger.error(new CGHException(6020, ex)
						.toString());
				errorCode = 6020;
				return false;
			} catch (Throwable t) {
				objLogger.error(t);
				errorCode = 6020;
				return false;
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"doJob"));
		return boolValue;
	}

	/**
	 * Creates a sorted list based on the source list
	 *
	 * @param sourceList
	 *            the source list
	 * @param afftectedList
	 *            the affected list
	 * @param toSortList
	 *            the list to sort
	 * @return the array list, or null when there is no list to sort
	 */
	public ArrayList<String> sortAccordingList(
			ArrayList<String> sourceList, ArrayList<String> afftectedList,
			ArrayList<String> toSortList) {
		if (toSortList == null) {
			return null;
		}
		// Moves the value at each position of afftectedList to that id's position in the sorted
		// sourceList. Example: afftectedList [s3, s1, s2], sourceList [s1, s2, s3], toSortList
		// [p3, p1, p2]. s3 is found at 2, so arr[2] = p3; then arr[0] = p1 and arr[1] = p2, giving
		// [p1, p2, p3].
		String[] arr = new String[toSortList.size()];
		int counter = 0;
		for (String toFind : afftectedList) {
			// binarySearch needs sourceList sorted. Here it is the sorted clone of afftectedList,
			// so each id is found and x is never negative. The three lists must have the same
			// length.
			int x = Collections.binarySearch(sourceList, toFind);
			arr[x] = toSortList.get(counter);
			counter++;
		}
		return CGHUtil.stringArrayToArrayList(arr);
	}
}
