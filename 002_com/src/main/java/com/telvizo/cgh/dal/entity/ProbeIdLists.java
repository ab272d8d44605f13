package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Keeps a local list of probe id lists plus a selection and a deleted flag, but every lookup
 * method reads from PersistenceManager rather than from this local list.
 */
public class ProbeIdLists {
	private static Logger objLogger = Logger.getLogger(ProbeIdList.class
			.getName());

	private ArrayList listOfProbeIdList;
	private String selectedProbeIdListId;
	private boolean isProbeIdListDeleted = false;

	public ProbeIdLists() {
		listOfProbeIdList = new ArrayList(); 
	}


	public void addProbeIdList(ProbeIdList newProbeIdList) {
		listOfProbeIdList.add(newProbeIdList);
	}

	public boolean isProbeIdListDeleted() {
		return isProbeIdListDeleted;
	}

	public void setProbeIdListDeleted(boolean isProbeIdListDeleted) {
		this.isProbeIdListDeleted = isProbeIdListDeleted;
	}
	
	
	/**
	 * Method to get all Probe Id lists from the persistence layer
	 * @return all probe id lists, or an empty list if they could not be read
	 */
	public ArrayList<ProbeIdList> getAllProbeIdList(){			
		// Only logs a warning; the local list is not used to build the result, so an empty local
		// list still returns whatever persistence holds.
		if(null == listOfProbeIdList || listOfProbeIdList.size() == 0){
			objLogger.warn("No Probe Id Lists present");
		}
		// Any CGHException or IncompleteImportException is printed and swallowed, so callers see
		// an empty list rather than an error.
		try {
			return (ArrayList<ProbeIdList>) PersistenceManager.getReference().getValue("ProbeIdList", null, "All", null);
		} catch (CGHException e) {
						e.printStackTrace();
		} catch (IncompleteImportException e) {
						e.printStackTrace();
		}
		
		return new ArrayList<ProbeIdList>();
	}

	/**
	 * Method which returns the complete probeIdList based on the probeIdListName. There can be many versions of
	 * probe id list stored in db with the same name. So depending on the latest version and the pk provided to get the record 
	 * the latest version of the obj is returned.
	 * @param name
	 * @return
	 */
	public ProbeIdList getProbeIdListByName(String name){
		ProbeIdList objProbeIdList = null;
		// Ids are expected to look like a prefix, the letter v, then a version number; split on
		// "v" gives the prefix in the first element and the version in the second.
		String[] id = new String[2];
		int version = 0;
		int tempVersion = 0;
		try {
			
			ArrayList<ProbeIdList> probeIdListArrayList = (ArrayList<ProbeIdList>) PersistenceManager.getReference().getValue("ProbeIdList", null, "Name", name);
			int size = probeIdListArrayList.size();
			for(int index = 0 ; index < size ;index++){
				objProbeIdList = probeIdListArrayList.get(index);
				// The id is split at its last "v", so a base containing "v" stays whole. A
				// non-numeric version throws NumberFormatException, which is not caught here.
				id = objProbeIdList.getId().split("v(?=[^v]*$)");
				if(id.length > 1){
					tempVersion = Integer.parseInt(id[1]);
					if(version < tempVersion)
						version = tempVersion;					
				}
			}

			// Zero means no id carried a version above zero, including the case where no rows
			// matched the name.
			if(version == 0)
				return null;
			else{
				// The prefix comes from the last row visited, not from the row with the highest
				// version. For example, ids p1v2 and p1v5 rebuild p1v5 and load it again by id.
				return getProbeIdListById(id[0]+"v"+version);
			}
		} catch (CGHException e) {
						e.printStackTrace();
		} catch (IncompleteImportException e) {
						e.printStackTrace();
		}
		return null;
	}
	
	public ProbeIdList remove(int index) {
		return (ProbeIdList) listOfProbeIdList.remove(index);
	}
	
	public boolean remove(ProbeIdList probeIdList) {
		return listOfProbeIdList.remove(probeIdList);
	}
	
	public ProbeIdList getProbeIdListById(String id) {
		ProbeIdList objProbeIdList = null;
		try {
			
			ArrayList<ProbeIdList> probeIdListArrayList = (ArrayList<ProbeIdList>) PersistenceManager.getReference().getValue("ProbeIdList", null, "Id", id);
			// A null or empty result leaves the return value null; only the first match is used.
			if(probeIdListArrayList != null && !probeIdListArrayList.isEmpty())
				objProbeIdList = probeIdListArrayList.get(0);
		} catch (CGHException e) {
						e.printStackTrace();
		} catch (IncompleteImportException e) {
						e.printStackTrace();
		}
		return objProbeIdList;
	}

	public String getSelectedProbeIdListId() {
		return selectedProbeIdListId;
	}

	public void setSelectedProbeIdListId(String selectedProbeIdListId) {
		this.selectedProbeIdListId = selectedProbeIdListId;
	}
	
	/**
	 * Any Throwable is logged and reported as false, so a failed lookup reads the same as a
	 * missing name.
	 */
	public boolean isExistWithTHisName(String probeIdListName) {
		boolean returnStatus = false;
		try {
			ArrayList probeIdListArrayList = null;

			probeIdListArrayList = (ArrayList<ProbeIdList>) PersistenceManager
					.getReference().getValue("ProbeIdList", null, "Name",
							probeIdListName);

			if (probeIdListArrayList.size() != 0) {
				returnStatus = true;
			}

		} catch (Throwable e) {
			objLogger.error("Could not get probe id list with same name : ", e);

		}
		return returnStatus;
	}

	
	/**
	 * Goes through persistence on every call, so the count reflects stored lists, not the local
	 * list.
	 */
	public int getAllProbeIdListsCount(){
		return getAllProbeIdList().size();
	}
	
	public boolean delete(ProbeIdList probeIdList){
		if(null == probeIdList)
			return false;
		try {
			PersistenceManager.getReference().delete("ProbeIdList", probeIdList.getId());
			// The flag is set only after the persistence delete returns without throwing; any
			// exception returns false and leaves the flag unchanged.
			setProbeIdListDeleted(true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	

	public ArrayList getAllProbeIdListNamesList(){
		ArrayList<String> namesList = new ArrayList<String>();
		ArrayList<ProbeIdList> listNew=null;
		ProbeIdList probeIdList = null;
		try {			
			listNew = (ArrayList<ProbeIdList>) PersistenceManager.getReference().getValue("ProbeIdList", null, "All", null);
			for(int index = 0 ; index < listNew.size();index++){
				probeIdList = listNew.get(index);
				// Names are deduplicated by equals, keeping the order of first appearance.
				// contains makes this quadratic in the number of rows.
				if(!namesList.contains(probeIdList.getName())){
					namesList.add(probeIdList.getName());
				}
			}
		} catch (CGHException e) {
						e.printStackTrace();
		} catch (IncompleteImportException e) {
						e.printStackTrace();
		}
		return namesList;
	}
	
	public ArrayList<ProbeIdList> getUniqueProbeIdList(){
		
		ArrayList listNew;
		try {
			listNew = (ArrayList) PersistenceManager.getReference().getValue("ProbeIdList", null, "All", null);
		
			ArrayList<ProbeIdList> listUnique = new ArrayList<ProbeIdList>();
			
			for (int i = 0; i < listNew.size(); i++) {
				// Removing an equal element before adding moves it to the end, so the last
				// occurrence wins and list order follows the last positions. How equality is
				// decided depends on ProbeIdList.equals.
				if (listUnique.contains(listNew.get(i))) {
					listUnique.remove(listNew.get(i));
				}
				listUnique.add((ProbeIdList) listNew.get(i));
			}
			
			return listUnique;
		} catch (CGHException e) {
						e.printStackTrace();
		} catch (IncompleteImportException e) {
						e.printStackTrace();
		}
		// Returns null on failure, unlike the sibling methods, which return an empty list.
		return null;
	}

	public ArrayList<ProbeIdList> getDiffVersions(String name)
	{
	
		try {
			return (ArrayList<ProbeIdList>)PersistenceManager.getReference().getValue("ProbeIdList", null, "Name", name);
		} catch (CGHException e) {
				e.printStackTrace();
		} catch (IncompleteImportException e) {
				e.printStackTrace();
		}	
		
		return new ArrayList<ProbeIdList>();

	}
	
	/**
	 * Loads every version stored under the selected list's name and returns the one with the
	 * highest version number.
	 */
	public ProbeIdList getLatestVersionObject(ProbeIdList objProbeIDListSelected){
		ProbeIdList latestObject=null;
		String[] id =null;
		String prefix = null;
		int version = 0;
		ArrayList<ProbeIdList> objListProbeIdlist=getDiffVersions(objProbeIDListSelected.getName());
		for (int i = 0; i < objListProbeIdlist.size(); i++) {
			 latestObject=objListProbeIdlist.get(i);
			 id = latestObject.getId().split("v(?=[^v]*$)");
			 // Ids without a version after the v are skipped.
			 if(id.length > 1){
			 int idVersion=Integer.parseInt(id[1]);
			 if(idVersion>version){
				 version=idVersion;
				 prefix=id[0];
			 }
			 }
		}
		// When no versions are found, the last row visited is returned (null for no rows). The
		// prefix used comes from the row holding the highest version.
		if(version!=0)
		return getProbeIdListById(prefix+"v"+version);
		 return latestObject;
	}



}
