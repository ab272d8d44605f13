/*
 * Keeps an in-memory catalogue of Design objects in a list, plus a second index,
 * genomeBuildDesignMap, that groups design ids under each design's getDesignGenomeBuild() key. The
 * add and remove methods update both structures, so lookups by build or amadid match the list. Ids
 * prefixed "SNP#" are not stored on their own: getDesignById strips the prefix and returns the SNP
 * design inside a DesignWrapper. The grouped lookups split keys on "_", reading the first part as
 * the amadid and the second as the genome build. They pick a default design either by its default
 * flag or by the newest yyyyMMdd suffix in the design id.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Class Designs.
 */
public class Designs {

	/**
	 * Logger for this class.
	 */
	private static Logger objLogger = Logger
			.getLogger(Designs.class.getName());

	/**
	 * Backing list; it can hold two entries with the same id when addDesign receives them with
	 * different genome builds, and getDesignById then returns the first one.
	 */
	private ArrayList<Design> designList = new ArrayList<Design>();
	/**
	 * Maps each design genome build key to the ids of the designs in that group; ids stay unique
	 * within a key and an emptied group is removed.
	 */
	private HashMap<String, ArrayList<String>> genomeBuildDesignMap = new HashMap<String, ArrayList<String>>();
	public static String designDatePattern = "yyyy/MM/dd";
	/**
	 * Adds the design.
	 * 
	 * @param design
	 *            Design.
	 */
	public void addDesign(Design design) {
		// An existing design with the same id is replaced only when its genome build matches; with
		// a different build the old entry stays and the new one is appended.
		Design d = getDesignById(design.getId());
		//if old design and new design have same gb, we need replace it with latest one
		if(d != null && d.getGenomeBuild().equals(design.getGenomeBuild())){
			designList.remove(d);
		}
		designList.add(design);
		// create empty filter map based on design id
		Design.createEmptyFilterMap(design.getId());
		// create empty filter map for utility design.(SNP)
		if (design instanceof DesignWrapper) {
			// A DesignWrapper also carries an SNP design, reached through the "SNP#" + id form, so
			// that form gets its own filter map too.
			Design.createEmptyFilterMap("SNP#"
					+ design.getId());
		}
		addDesignIntoGenomeBuildMap(design);
	}

	/**
	 * Adds the designs.
	 * 
	 * @param otherDesigns
	 *            the other designs
	 */
	public void addDesigns(Designs otherDesigns) {
		ArrayList<Design> designs = otherDesigns.getDesignList();
		// A null or empty source list leaves both structures unchanged.
		if (designs != null && designs.size() > 0) {
			// Appends as is, without the same-id replacement or filter-map creation that addDesign
			// performs.
			designList.addAll(designs);
		} else {
			return;
		}

		for (int i = 0; i < designs.size(); i++) {
			addDesignIntoGenomeBuildMap(designs.get(i));
		}
	}

	public void addDesignIntoGenomeBuildMap(Design design) {
		String id = design.getId();
		objLogger.debug("add design to genomebuild map :" + id);
		// SNP ids are resolved through their wrapper and never get a group entry of their own.
		if(id.startsWith("SNP#"))
			return;
		String dgb = design.getDesignGenomeBuild();
		if(dgb == null)
			return;
		ArrayList<String> gbDesignList = genomeBuildDesignMap.get(dgb);
		// A new group list is put into the map only when an id is actually added, so no empty list
		// is stored.
		if (gbDesignList == null)
			gbDesignList = new ArrayList<String>();

		if (!gbDesignList.contains(design.getId())) {
			gbDesignList.add(design.getId());
			this.genomeBuildDesignMap.put(dgb, gbDesignList);
		}
	}

	public Design getDesignByName(String name, String genomeBuild) {
		if(genomeBuild != null){
			int size = designList.size();
			for (int i = 0; i < size; i++) {
				Design design = designList.get(i);
				if(design == null)
					continue;
				// The name must match exactly while the build match ignores case; a null
				// genomeBuild returns null without scanning.
				if (design.getName().equals(name)
						&& design.getGenomeBuild().equalsIgnoreCase(genomeBuild)) {
					return design;
				}
			}
		}
		return null;
	}
	
	public Design getDesignById(String designId) {
		Design result = null;
		if(designId == null)
			return null;
		boolean bSnp = false;
		// Example: "SNP#D1" looks up D1 and returns its getSnpDesign() if D1 is a DesignWrapper,
		// otherwise D1 itself.
		if(designId.startsWith("SNP#")){
			bSnp = true;
			designId = designId.substring("SNP#".length());
		}
		int size = designList.size();
		for (int i = 0; i < size; i++) {
			Design design = designList.get(i);
			if(design == null)
				continue;
			if (design.getId().equals(designId)) {
				if(bSnp && design instanceof DesignWrapper)
					result = ((DesignWrapper)design).getSnpDesign();
				else
					result = design;
				// Stops at the first id match, so a later entry with the same id is never
				// returned.
				break;
			}
		}
		return result;
	}

	public Object[] getAllDesignsByName(String designName) {
		ArrayList<Design> designs = new ArrayList<Design>();
		for (Design d : designList) {
			if (designName.equals(d.getName())) {
				designs.add(d);
			}
		}
		return designs.toArray(new Design[0]);
	}

	/**
	 * Gets the.
	 * 
	 * @param index
	 *            Index.
	 * 
	 * @return Design.
	 */
	public Design get(final int index) {
		return designList.get(index);
	}

	/**
	 * @return List size.
	 */
	public int size() {
		return designList.size();
	}

	/**
	 * Getter for Designs.
	 * 
	 * @return the designs.
	 */
	public ArrayList getDesignList() {
		// Returns the live list, so changes made by callers affect this catalogue but not
		// genomeBuildDesignMap.
		return designList;
	}

	/**
	 * Setter for Designs
	 * 
	 * @param designList
	 *            .
	 */
	public void setDesignList(ArrayList designList) {
		// Replaces only the list; genomeBuildDesignMap keeps its previous groups.
		this.designList = designList;
	}

	/**
	 * Check if Design is available in the Design List.
	 * 
	 * @param designId
	 * 
	 * @return Design is Available.
	 */
	public boolean isDesignAvailable(String designId) {
		// Unlike getDesignById, the id is compared as given, so an "SNP#" id matches only a design
		// whose own id carries that prefix.
		int size = designList.size();
		for (int i = 0; i < size; i++) {
			Design design = get(i);
			if (design.getId().equals(designId)) {
				return true;
			}
		}
		return false;
	}

	/********************************************************************
	 * 若被删除的设计文件中包含Cyto Design，则相应的数据库表随之删除
	 ********************************************************************/
	public void deleteCytoDesign(String designId){
		if(designId != null){
			Design targetDesign = getDesignById(designId);
			if(targetDesign != null){
				try {
					// A persistence failure is printed and the design is still removed from memory
					// below.
					PersistenceManager.getReference().delete("Design", designId);
				} catch (CGHException e) {
					e.printStackTrace();
				}
				designList.remove(targetDesign);

				removeDesignFromGenomeBuildMap(targetDesign);
			}
		}
	}
	
	// 从design list中移除一个design
	public void remove(String designId) {
		Design targetDesign = getDesignById(designId);
		if (targetDesign != null) {
			designList.remove(targetDesign);
			removeDesignFromGenomeBuildMap(targetDesign);
		}
	}

	public void removeDesignFromGenomeBuildMap(Design targetDesign) {
		if(targetDesign == null)
			return;
		String dgb = targetDesign.getDesignGenomeBuild();
		if(dgb == null)
			return;
		
		ArrayList<String> gbDesignList = genomeBuildDesignMap.get(dgb);
		if (gbDesignList == null || gbDesignList.size() <= 0)
			return;

		if (gbDesignList.contains(targetDesign.getId()))
			gbDesignList.remove(targetDesign.getId());

		// list is empty after removing, remove design group
		if (gbDesignList.size() == 0) {
			objLogger.debug("remove design_gb from genomebuild map :"
					+ targetDesign.getDesignGenomeBuild());
			genomeBuildDesignMap.remove(targetDesign.getDesignGenomeBuild());
		}
	}

	public List<String> getAllSharedDesignIDS() {
		List<String> designIds = new ArrayList<String>(designList.size());
		int size = designList.size();
		for (int i = 0; i < size; i++) {
			Design desig = get(i);
			if(desig.isShared())
				designIds.add(desig.getId());
		}
		return designIds;
	}
	
	public List<String> getAllDesignIDS() {
		List<String> designIds = new ArrayList<String>(designList.size());
		int size = designList.size();
		for (int i = 0; i < size; i++) {
			Design desig = get(i);
			// Only designs whose import has completed are included.
			if(desig.isImportComplete())
				designIds.add(desig.getId());
		}
		return designIds;
	}
	
	public static void flushCache4All() {
		// Static: it flushes the designs held by the WorkSpace singleton, not necessarily this
		// instance.
		Designs designs = WorkSpace.getInstance().getDesigns();
		if(designs != null && designs.getDesignList() != null){
			ArrayList<Design> designList = designs.getDesignList(); 
			for(int i=0; i < designList.size(); i++){
				Design design = designList.get(i);
				if(design != null)
					design.flush();
			}
		}
	}

	//for amadid & build
	public HashMap<String, ArrayList<String>> getGenomeBuildDesignMap() {
		return this.genomeBuildDesignMap;
	}

	public Design[] getAllDesignForBuild(String genomeBuild) {
		Design[] designsBuild = null;
		if (genomeBuildDesignMap != null && genomeBuildDesignMap.size() > 0) {
			ArrayList<String> designNames = genomeBuildDesignMap
					.get(genomeBuild);
			if (designNames != null && designNames.size() > 0) {
				// An entry is null when its id is no longer found in the list; the method returns
				// null rather than an empty array when the build has no group.
				designsBuild = new Design[designNames.size()];
				int i = 0;
				for (String design : designNames) {
					designsBuild[i] = getDesignById(design);
					i++;
				}
			}
		}
		return designsBuild;
	}

	public ArrayList<String> getAllDesignNamesForAmadid(String amadid) {
		ArrayList<String> dNames = new ArrayList<String>();
		if(genomeBuildDesignMap == null || genomeBuildDesignMap.size() <= 0)
			return dNames;
		
		for (Map.Entry<String, ArrayList<String>> entry : genomeBuildDesignMap
				.entrySet()) {
			String amadid_gb = entry.getKey();
			// Substring match on the whole key, unlike the exact first-segment match used by
			// getDefaultDesignForAmaded.
			if (!amadid_gb.contains(amadid))
				continue;
			ArrayList<String> tmpDesignNames = entry.getValue();
			if (tmpDesignNames != null)
				dNames.addAll(tmpDesignNames);
		}
		return dNames;
	}

	public ArrayList<Design> getAllDesignForAmaded(String amadid) {
		if (amadid == null)
			return null;

		ArrayList<Design> designsAmadid = new ArrayList<Design>();
		if (genomeBuildDesignMap != null && genomeBuildDesignMap.size() > 0) {

			for (Map.Entry<String, ArrayList<String>> entry : genomeBuildDesignMap
					.entrySet()) {
				String amadid_gb = entry.getKey();
				if(amadid_gb == null)
					continue;
				if (!amadid_gb.contains(amadid))
					continue;
				ArrayList<String> tmpDesignNames = entry.getValue();
				if (tmpDesignNames != null) {
					for (String designName : tmpDesignNames) {
						Design d = getDesignById(designName);
						if (d != null) {
							designsAmadid.add(d);
						}
					}
				}
			}

		}
		return designsAmadid;
	}

	public String[] getAllDesignNamesForBuild(String genomeBuild) {
		String[] designsForBuild = null;
		if (genomeBuildDesignMap != null && genomeBuildDesignMap.size() > 0) {
			ArrayList<String> designNames = genomeBuildDesignMap
					.get(genomeBuild);
			if (designNames != null && designNames.size() > 0) {
				designsForBuild = new String[designNames.size()];
				int i = 0;
				for (String design : designNames) {
					designsForBuild[i] = getDesignById(design).getId();
					i++;
				}
			}
		}
		return designsForBuild;
	}

	public Design getDefaultDesignForAmadedBuild(String genomeBuild) {
		Design defautDesign = null;
		if (genomeBuildDesignMap != null && genomeBuildDesignMap.size() > 0) {
			ArrayList<String> designNames = genomeBuildDesignMap
					.get(genomeBuild);

			if (designNames != null && designNames.size() > 0) {
				for (String design : designNames) {
					Design desOrg = getDesignById(design);
					// Returns the first design in group order that is flagged as default GEML, or
					// null if none is.
					if (desOrg.isDefaultGeml()) {
						defautDesign = desOrg;
						break;
					}
				}
			}

		}
		return defautDesign;
	}

	public ArrayList<String> getDesignsForAmadedBuild(String genomeBuild) {
		ArrayList<String> designs = null;
		if (genomeBuildDesignMap != null && genomeBuildDesignMap.size() > 0) {
			// Returns the stored list itself, so changing it alters the group index.
			designs = genomeBuildDesignMap.get(genomeBuild);
		}
		return designs;
	}

	// picks the design with the latest date among the designs of an amadid_gb group

	public Design findDefaultDesignForAmadedBuild(String genomeBuild) {
		Design defaultDes = null;
		if (genomeBuildDesignMap != null && genomeBuildDesignMap.size() > 0) {
			ArrayList<String> designNames = genomeBuildDesignMap
					.get(genomeBuild);

			if (designNames != null && designNames.size() > 0) {

				String latestDesignName = getLatestDesignFromList(designNames);
				defaultDes = getDesignById(latestDesignName);
			}
		}
		return defaultDes;
	}

	
	/**
	 * Reads the text after the last "_" in each id as a yyyyMMdd date and keeps the id with the
	 * strictly later date, so on a tie the earlier id wins. An id whose suffix does not parse is
	 * printed and skipped, but the first id is always taken as the starting candidate.
	 */
	public String getLatestDesignFromList(ArrayList<String> designNames) {
		if (designNames == null || designNames.size() <= 0)
			return null;

		String latestDesignName = "";
		Date latestDate = null;
		for (String design : designNames) {
			if (latestDesignName.equals("")) {
				latestDesignName = design;
			}

			String[] tStrings = design.split("_");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
					Locale.ENGLISH);

			try {
				Date dt1 = sdf.parse(tStrings[tStrings.length - 1]);

				if (latestDate == null) {
					latestDate = dt1;
					continue;
				}

				if (latestDate.compareTo(dt1) < 0) {
					latestDate = dt1;
					latestDesignName = design;
				}
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
		return latestDesignName;
	}

	public Design getDefaultDesignForAmaded(String amaded) {

		// first find default one
		if (genomeBuildDesignMap != null && genomeBuildDesignMap.size() > 0) {

			for (Map.Entry<String, ArrayList<String>> entry : genomeBuildDesignMap
					.entrySet()) {

				String amadid_gb = entry.getKey();
				String tt[] = amadid_gb.split("_");
				// Exact match on the part before the first "_"; groups are tried in HashMap
				// iteration order and the first one that has a default design wins.
				if (tt[0].equals(amaded)) {

					Design defaultDes = getDefaultDesignForAmadedBuild(amadid_gb);
					if (defaultDes != null)
						return defaultDes;
				}
			}
		}

		return null;
	}

	public String findDefaultDesignForAmaded(String amaded) {
		String defaultDesign = null;

		if (genomeBuildDesignMap != null && genomeBuildDesignMap.size() > 0) {

			ArrayList<String> designCadidate = new ArrayList<String>();
			for (Map.Entry<String, ArrayList<String>> entry : genomeBuildDesignMap
					.entrySet()) {
				String amadid_gb = entry.getKey();

				String tt[] = amadid_gb.split("_");
				if (tt[0].equals(amaded)) {

					ArrayList<String> dNs = entry.getValue();
					// Collects ids from every build of this amadid, so the newest date is chosen
					// across all builds.
					designCadidate.addAll(dNs);
				}
			}

			defaultDesign = getLatestDesignFromList(designCadidate);
		}

		return defaultDesign;
	}


	public Design[] getAllDesignForGenomeBuild(String genomeBuild) {

		ArrayList<Design> designForGB = new ArrayList<Design>();

		if (genomeBuildDesignMap != null && genomeBuildDesignMap.size() > 0) {

			for (Map.Entry<String, ArrayList<String>> entry : genomeBuildDesignMap
					.entrySet()) {

				// Keys are expected to contain "_"; the second part is compared with genomeBuild.
				String gb = entry.getKey().split("_")[1];
				if (gb.equals(genomeBuild)) {
					ArrayList<String> gbDesignList = entry.getValue();

					if (gbDesignList == null || gbDesignList.isEmpty())
						continue;

					for (String designId : gbDesignList) {
						Design design = getDesignById(designId);
						designForGB.add(design);
					}
				}

			}

		}

		// Returns an empty array, not null, when nothing matches.
		return designForGB.toArray(new Design[0]);

	}

	// --- members moved from the 004_telvizo copy, which its callers use ---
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

	public void deleteDesign(String id) {
		if (id != null) {
			Design design = getDesignById(id);
			if (design != null) design.delete();
			// Removes both the base design and its "_expanded" variant: "X_expanded" or "X"
			// removes X and X_expanded alike, while delete() is called only on the design with the
			// given id.
			Design base = getDesignById(id.replaceAll("_expanded", ""));
			designList.remove(base);
			removeDesignFromGenomeBuildMap(base);
			Design expanded = getDesignById(id.replaceAll("_expanded", "") + "_expanded");
			designList.remove(expanded);
			removeDesignFromGenomeBuildMap(expanded);
		}
	}

	/**
	 * Clears the memory map designList.
	 */
	public void clear() {
		if (designList != null) designList.clear();
		// Clears the group index too, so lookups by build return no ids of removed designs.
		genomeBuildDesignMap.clear();
	}

	public ArrayList<String> getAllUDFDesignName() {
		ArrayList<String> ids = new ArrayList<String>();
		int length = designList.size();
		for (int i = 0; i < length; i++) {
			Design design = get(i);
			// Collects the names of designs whose CGH version CGHUtil.isOldVersion reports as old.
			if (com.telvizo.cgh.util.CGHUtil.isOldVersion(design.getCghVersion())) ids.add(design.getName());
		}
		return ids;
	}

    // --- members moved from the 004_telvizo copy, which its callers use ---
	/**
	 * Get a unique list of design names
	 */
	public Object[] getUniqueDesignNames() {
		ArrayList array = new ArrayList();

		java.util.Iterator iterator = designList.iterator();

		while (iterator.hasNext()) {
			Design design = (Design) iterator.next();
			// Keeps the order of first appearance; contains() makes this quadratic in the list
			// size.
			if (!array.contains(design.getName())) {
				array.add(design.getName());
			}
		}
		return array.toArray();
	}
}
