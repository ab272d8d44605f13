package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class holds a list of <code>GeneList</code> objects that represent the GeneLists available for use in the
 * application.
 * 
 */
public class GeneLists {
	/**
	 * Gene lists are not cached here; every query goes to the persistence layer.
	 */
	private static Logger objLogger = Logger.getLogger(GeneLists.class
			.getName());

	private String selectedGeneListId;

	public int size() {
		// A failed load gives null, which counts as size 0.
		List geneListList = getGeneListList();
		return (geneListList != null) ? geneListList.size() : 0;
	}

	/**
	 * Currently does nothing.
	 * 
	 * @param geneList
	 *            the Gene list.
	 */
	public void addGeneList(GeneList geneList) {
	}

	/**
	 * Returns the GeneList with the given name.
	 * 
	 * @param name
	 *            the name of the GeneList we are looking for.
	 * @return The GeneList with the given name.
	 */
	public GeneList getGeneListByName(String name) {
		// The name is passed as the query argument with the "name" key; any failure, including
		// Throwable, is logged and gives null.
		try {
			Object geneList = PersistenceManager.getReference().getValue("GeneList",
					null, "name", name);
			if (geneList == null)
				return null;
			return (GeneList) geneList;
		} catch (Throwable e) {
			objLogger.error(new CGHException(
					1000, e));
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gets the complete list of GeneLists in this list.
	 * 
	 * @return The list of <code>GeneList</code> objects in this object.
	 */
	public ArrayList<GeneList> getGeneListList() {
		Object object = null;
		List<GeneList> list = null;
		try {
			// May return null when the store returns nothing or fails; callers must check for it.
			object = PersistenceManager.getReference().getValue("GeneList",
					null, "All", null);
			if (object != null)
				list = (List<GeneList>) object;
		} catch (Throwable e) {
			objLogger.error(new CGHException(
					1000, e));
			e.printStackTrace();
		}
		return (ArrayList<GeneList>) list;
	}

	/**
	 * Deletes from the store by the list's own id; failures are logged, not thrown.
	 */
	public void remove(GeneList geneList) {
		try {
			geneList.delete(geneList.getId());
		} catch (CGHException e) {
			objLogger.error(new CGHException(
					1000, e));
			e.printStackTrace();
		}
	}

	public GeneList getGeneListById(String id) {
		try {
			Object geneList = PersistenceManager.getReference().getValue("GeneList",
					id, "identifier", null);
			if (geneList == null)
				return null;
			return (GeneList) geneList;
		} catch (Throwable e) {
			objLogger.error(new CGHException(
					1000, e));
			e.printStackTrace();
		}
		return null;
	}

	public String getSelectedGeneListId() {
		return selectedGeneListId;
	}

	public void setSelectedGeneListId(String selectedGeneListId) {
		this.selectedGeneListId = selectedGeneListId;
	}

	/**
	 * Returns null, not an empty list, when nothing is stored or the query fails; that failure is
	 * only logged.
	 */
	public List<String> getAllGeneListNamesList() {
		objLogger.debug(CGHUtil.getDebugMsg(
				1130, "getAllGeneListNamesList"));
		ArrayList<String> nameList = null;
		try {
			Object object = PersistenceManager.getReference().getValue(
					"GeneList", null, "NAME_LIST", null);
			if (object != null) {
				nameList = (ArrayList<String>) object;
			}

		} catch (Throwable e) {
			objLogger.error(new CGHException(
					1000, e));

		}
		objLogger.debug(CGHUtil.getDebugMsg(
				1131, "getAllGeneListNamesList"));
		return nameList;
	}
	
	/**
	 * Any failure of the query yields false, so a store error looks like "name is free".
	 */
	public boolean isExistWithTHisName(String geneListNm) {
		Object storedValue = null;
		boolean valtoRet = false;
		try {
			storedValue = PersistenceManager.getReference().getValue("GeneList", null,
					"name", geneListNm);
			if (storedValue != null)
				valtoRet = true;
		} catch (Throwable e) {
			objLogger.error("Could not get gene list with same name : ", e);
		}
		return valtoRet;
	}
}
