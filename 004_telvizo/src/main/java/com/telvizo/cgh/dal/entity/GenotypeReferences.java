package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Class to store all Genotype Reference
 */
public class GenotypeReferences {
	private static Logger objLogger = Logger
			.getLogger(GenotypeReferences.class.getName());
	/**
	 * Column names an import copies; the static block fills this once at class load, and because
	 * the list is public and mutable, any caller can change it for every instance.
	 */
	public static ArrayList<String> columnToImport = new ArrayList<String>();
	/**
	 * PROBE_ID and SNP_ID must be present in an import; they are keyed by position, not by name.
	 */
	public static ArrayList<String> mandatorycolumnNotUsedWithName = new ArrayList<String>();
	/**
	 * GENOTYPE and IS_DOUBLY_CUT must be present and are matched by column name.
	 */
	public static ArrayList<String> mandatorycolumnUsedWithName = new ArrayList<String>();
	
	static{
		columnToImport.add("PROBE_ID");
		columnToImport.add("SNP_ID");
		columnToImport.add("CUT_ALLELE");
		columnToImport.add("UNCUT_ALLELE");
		columnToImport.add("GENOTYPE");
		columnToImport.add("IS_DOUBLY_CUT");
		
		
		mandatorycolumnNotUsedWithName.add("PROBE_ID");
		mandatorycolumnNotUsedWithName.add("SNP_ID");
		mandatorycolumnUsedWithName.add("GENOTYPE");
		mandatorycolumnUsedWithName.add("IS_DOUBLY_CUT");
	}
/*
 * This list stores all the GenotypeReference objects
 */
	private ArrayList<GenotypeReference> genotypeReferenceList = new ArrayList<GenotypeReference>();

	/**
	 * @return the genotypeReferenceList
	 */
	public ArrayList<GenotypeReference> getAllGenotypeReference() {
		// The field is initialised at declaration and never reassigned here, so the null test only
		// guards against future changes; an empty list is still returned, after the warning.
		if (null == genotypeReferenceList || genotypeReferenceList.size() == 0)
			objLogger.warn("No genotypereference present");
		return genotypeReferenceList;
	}

	/**
	 * Add custom genotype reference to platform
	 * 
	 * @param genoTypeReference
	 * @return true if the reference was added
	 */
	public boolean addGenotypeReference(GenotypeReference genoTypeReference) {
		boolean bfileAdded = false;
		if (null == genoTypeReference) {
			bfileAdded = false;
		} else if (genotypeReferenceList.contains(genoTypeReference)) {
			// Duplicates are found with contains, which uses GenotypeReference.equals, so what
			// counts as a duplicate depends on that class.
			objLogger.info("Duplicate genotypereference");
			bfileAdded = false;
		} else {
			bfileAdded = genotypeReferenceList.add(genoTypeReference);
		}
		return bfileAdded;
	}

	/**
	 * deletes the custom genotype reference from platform
	 * 
	 * @param genotypeReference
	 * @return true if the reference was present and removed
	 */
	public boolean delete(GenotypeReference genotypeReference) {
		boolean bdeletedsuccessfully = false;
		if (null != genotypeReference
				&& genotypeReferenceList.contains(genotypeReference)) {
			// The entry is removed from memory before the persistence call, so if that call
			// throws, memory and store disagree while the method still returns true.
			genotypeReferenceList.remove(genotypeReference);
			try {
				PersistenceManager.getReference().delete(
						"GenotypeReference",
						genotypeReference.getId());
			} catch (CGHException e) {
				// A persistence failure is only printed and does not change the result.
				e.printStackTrace();
			}

			bdeletedsuccessfully = true;
		}
		return bdeletedsuccessfully;
	}

	/**
	 * returns the custom genotype reference from platform
	 * 
	 * @param name
	 * @return the matching reference, or null
	 */
	public GenotypeReference getGenotypeReference(String name) {
		GenotypeReference genotypeReference = null;
		if (null != name) {
			for (Iterator<GenotypeReference> itr = genotypeReferenceList
					.iterator(); itr.hasNext();) {
				GenotypeReference obj = itr.next();
				// Exact, case-sensitive match; the first reference with that name wins, and a
				// reference with a null name would throw here.
				if (obj.getName().equals(name)) {
					genotypeReference = obj;
					break;
				}
			}
		}
		return genotypeReference;
	}

	public int getAllGenotypeReferenceCount() {
		return genotypeReferenceList.size();
	}

	/**
	 * returns the custom genotype reference from platform
	 * 
	 * @param id
	 * @return the matching reference, or null
	 */
	public GenotypeReference getGenotypeReferenceWithId(String id) {
		GenotypeReference genotypeReference = null;
		// A blank id returns null without searching; the id itself is compared untrimmed.
		if (null != id && id.trim().length() > 0) {
			for (Iterator<GenotypeReference> itr = genotypeReferenceList
					.iterator(); itr.hasNext();) {
				GenotypeReference obj = itr.next();
				if (obj.getId().equals(id)) {
					genotypeReference = obj;
					break;
				}
			}
		}
		return genotypeReference;
	}

	/**
	 * Unlike getGenotypeReferenceWithId, there is no null or blank check; a null id simply matches
	 * nothing, unless an entry's own id is null, which throws.
	 */
	public boolean isGenotypeReferenceWithIdPresent(String id) {
		for (Iterator<GenotypeReference> itr = genotypeReferenceList.iterator(); itr
				.hasNext();) {
			GenotypeReference genotypeReference = itr.next();
			if (genotypeReference.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Blank names are rejected; otherwise this is the same name match as getGenotypeReference.
	 */
	public boolean isValidGenotypeReference(String genotypeReferencename) {
		if (null != genotypeReferencename
				&& genotypeReferencename.trim().length() != 0) {
			for (Iterator<GenotypeReference> itr = genotypeReferenceList
					.iterator(); itr.hasNext();) {
				GenotypeReference obj = itr.next();
				if (obj.getName().equals(genotypeReferencename)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * This methods returns the names of all the genotype references added
	 * @return list of names
	 */
	public ArrayList<String> getAllGenotypesReferenceNames(){
		// Always returns a new list, empty when there are no references, in insertion order.
		ArrayList<String> GenoRefList = new ArrayList<String>();
		if(null != genotypeReferenceList){
			for (GenotypeReference genotypereference : genotypeReferenceList) {
				GenoRefList.add(genotypereference.getName());
			}			
		}
		return GenoRefList;
	}

}
