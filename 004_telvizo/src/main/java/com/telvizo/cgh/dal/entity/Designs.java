/*
 * Keeps an ordered, in-memory list of Design entities and answers lookups over it by id, by name
 * with genome build, or by the fused, shared or version state of each design. Every lookup scans
 * the list from the start and returns the first match, so list order decides which entry wins when
 * ids repeat. getDesignById turns a "SNP#" prefix into the SNP design held by a DesignWrapper, and
 * addDesign, deleteDesign and remove all find entries through it. A static helper flushes the
 * cache of every design in the workspace's own collection.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds a list of designs
 */
public class Designs {

	/**
	 * Holds the list of Design Objects
	 */
	private ArrayList designList;

	public Designs() {
		this.designList = new ArrayList();
	}

	/**
	 * Adds the supplied design to the list.
	 *
	 * @param designEntity
	 */
	public void addDesign(Design designEntity) {
		// An existing entry is replaced only when both its id and its genome build match; an entry
		// with the same id but another build stays, so two designs may then share an id, and id
		// lookups return the earlier one.
		Design tempDesign = getDesignById(designEntity.getId());
		if (tempDesign != null && tempDesign.getGenomeBuild().equals(designEntity.getGenomeBuild())) {
			designList.remove(tempDesign);
		}
		designList.add(designEntity);
	}

	public void addDesigns(Designs designs) {
		// Appends without the replacement check of addDesign, so duplicate ids can enter the list.
		designList.addAll(designs.getDesignList());
	}

	/**
	 * Find the design with the supplied name and genome build
	 */
	public Design getDesignByName(String name, String build) {
		int size = designList.size();
		for (int i = 0; i < size; i++) {
			Design tempDesign = get(i);
			// A null build returns null on the first element, so a design can never be matched
			// without a build.
			if (null == build) return null;
			if ((tempDesign.getName().equals(name)) && tempDesign.getGenomeBuild().equals(build)) {
				return tempDesign;
			}
		}
		return null;
	}

	/**
	 * Find the design with the supplied id; an id prefixed with "SNP#" returns the SNP design of the wrapper
	 */
	public Design getDesignById(String id) {
		boolean isSNPDesign = false;
		if (null == id) return null;
		if (id.startsWith("SNP#")) {
			isSNPDesign = true;
			// For example, "SNP#abc" is searched as "abc", and if that entry is a DesignWrapper
			// its SNP design is returned instead of the wrapper.
			id = id.substring("SNP#".length());
		}
		int size = designList.size();
		for (int i = 0; i < size; i++) {
			Design tempDesign = get(i);
			if (tempDesign.getId().equals(id)) {
				if (isSNPDesign && tempDesign instanceof DesignWrapper && tempDesign != null)
					tempDesign = ((DesignWrapper) tempDesign).getSnpDesign();
				return tempDesign;
			}
		}
		return null;
	}

	/**
	 * Get a unique list of design names
	 */
	public Object[] getUniqueDesignNames() {
		ArrayList array = new ArrayList();

		Iterator iterator = designList.iterator();

		while (iterator.hasNext()) {
			Design design = (Design) iterator.next();
			// Names keep the order in which they are first seen; contains scans the list each
			// time, so the cost grows with the square of the list size.
			if (!array.contains(design.getName())) {
				array.add(design.getName());
			}
		}
		return array.toArray();
	}

	/**
	 * Get all designs with the supplied name
	 */
	public Object[] getAllDesignsByName(String name) {
		ArrayList array = new ArrayList();

		Iterator iterator = designList.iterator();

		while (iterator.hasNext()) {
			Design design = (Design) iterator.next();
			if (name.equals(design.getName())) {
				array.add(design);
			}
		}
		// The array is created as Design[], so callers can cast the Object[] result.
		return array.toArray(new Design[0]);
	}

	/**
	 * Find all Fused Designs
	 */
	public String[] getAllFusedDesign() {
		ArrayList array = new ArrayList();
		int size = designList.size();
		for (int i = 0; i < size; i++) {
			Design tempDesign = get(i);
			if (tempDesign.isFused()) {
				array.add(tempDesign.getId());
			}
		}
		return (String[]) array.toArray(new String[0]);
	}

	public String[] getAllFusedDesignNames() {
		ArrayList array = new ArrayList();
		int size = designList.size();
		for (int i = 0; i < size; i++) {
			Design tempDesign = get(i);
			if (tempDesign.isFused()) {
				array.add(tempDesign.getName());
			}
		}
		return (String[]) array.toArray(new String[0]);
	}

	public Design get(int i) {
		return (Design) designList.get(i);
	}

	public int size() {
		return designList.size();
	}

	/**
	 * Returns the live list, not a copy, so changes a caller makes alter this collection.
	 */
	public ArrayList getDesignList() {
		return designList;
	}

	public void setDesignList(ArrayList designList) {
		this.designList = designList;
	}

	public boolean isDesignAvailable(String name) {
		int size = designList.size();
		for (int i = 0; i < size; i++) {
			Design tempDesign = get(i);
			// The argument is compared against design ids, not names.
			if (tempDesign.getId().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public void deleteDesign(String id) {
		if (id != null) {
			Design design = getDesignById(id);
			// The design found under the given id is deleted first; then the entries for the base
			// id and for the base id plus "_expanded" are both dropped, so "d1_expanded" removes
			// "d1" and "d1_expanded".
			if (design != null) design.delete();
			designList.remove(getDesignById(id.replaceAll("_expanded", "")));
			designList.remove(getDesignById(id.replaceAll("_expanded", "") + "_expanded"));
		}
	}

	public void remove(String id) {
		Design design = getDesignById(id);
		// Only takes the entry out of the list; unlike deleteDesign it does not call delete.
		if (design != null) designList.remove(design);
	}

	/**
	 * Clears the memory map designList.
	 */
	public void clear() {
		if (designList != null) designList.clear();
	}

	public List<String> getAllSharedDesignIDS() {
		ArrayList<String> ids = null;
		ids = new ArrayList<String>(designList.size());

		int length = designList.size();
		for (int i = 0; i < length; i++) {
			Design design = (Design) this.get(i);
			// Collects designs that are marked shared and are not eArray designs.
			if (!design.isEarrayDesign() && design.isShared()) {
				ids.add(design.getId());
			}
		}
		return ids;
	}

	public List<String> getAllDesignIDS() {
		ArrayList<String> ids = null;
		ids = new ArrayList<String>(designList.size());

		int length = designList.size();
		for (int i = 0; i < length; i++) {
			Design design = (Design) this.get(i);
			ids.add(design.getId());
		}
		return ids;
	}

	/**
	 * Flushes the cache of all designs in the workspace
	 */
	public static void flushCache4All() {
		// Acts on the workspace's collection, not on any particular instance.
		Designs designs = WorkSpace.getInstance().getDesigns();
		if (designs != null && designs.getDesignList() != null) {
			ArrayList designList = designs.getDesignList();
			for (int i = 0; i < designList.size(); i++) {
				Design design = (Design) designList.get(i);
				if (design != null) design.flush();
			}
		}
	}

	/**
	 * Return the names of all the UDF designs
	 *
	 */
	public ArrayList<String> getAllUDFDesignName() {
		ArrayList<String> ids = new ArrayList<String>();
		int length = designList.size();
		for (int i = 0; i < length; i++) {
			Design design = (Design) get(i);
			// Collects names of designs whose CGH version CGHUtil.isOldVersion accepts; repeated
			// names are kept.
			if (CGHUtil.isOldVersion(design.getCghVersion())) ids.add(design.getName());
		}
		return ids;
	}
}
