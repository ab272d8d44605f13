/*
 * Keeps an ordered, in-memory list of ProbeIdList objects and the id of the currently selected
 * one, and looks entries up by index, id or name. Versions of a list share a name and differ in
 * id: the text after the id's last 'v' is read as an integer version. getProbeIdListByName and
 * getLatestVersionObject use that number to build the newest id, then resolve it through
 * getProbeIdListById. Of the removal methods, only delete also removes the entry from persistent
 * storage.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;

public class ProbeIdLists {
    /**
     * Raw list whose elements are all expected to be ProbeIdList, because get and the other
     * readers cast them without checking.
     */
    private ArrayList listOfProbeIdList = new ArrayList();
    private String selectedProbeIdListId;

    public ProbeIdLists() {
    }

    public int size() {
        return this.listOfProbeIdList.size();
    }

    public void addProbeIdList(ProbeIdList probeIdList) {
        this.listOfProbeIdList.add(probeIdList);
    }

    public ProbeIdList get(final int index) {
        return (ProbeIdList) this.listOfProbeIdList.get(index);
    }

    /**
     * Scans every entry whose name matches ignoring case and keeps the highest numeric suffix. For
     * example, ids "gridv2" and "gridv7" give version 7 and a lookup of "gridv7". The prefix comes
     * from the last matching entry in list order. Returns null when no matching id carries a
     * positive version, and a non-numeric suffix throws NumberFormatException.
     */
    public ProbeIdList getProbeIdListByName(final String name) {
        int version = 0;
        String[] strarr = new String[2];
        final int size = this.listOfProbeIdList.size();
        for (int i = 0; i < size; ++i) {
            final ProbeIdList probeIdList = this.get(i);
            if (probeIdList.getName().equalsIgnoreCase(name)) {
                // The lookahead matches only a 'v' with no further 'v' before the end, so "avbv3"
                // splits into "avb" and "3".
                strarr = probeIdList.getId().split("v(?=[^v]*$)");
                if (strarr.length > 1) {
                    final int temp_version = Integer.parseInt(strarr[1]);
                    if (version < temp_version) {
                        version = temp_version;
                    }
                }
            }
        }
        if (version != 0) {
            return this.getProbeIdListById(String.valueOf(strarr[0]) + "v" + version);
        }
        return null;
    }

    public ProbeIdList remove(final int index) {
        return (ProbeIdList) this.listOfProbeIdList.remove(index);
    }

    public boolean remove(final ProbeIdList probeIdList) {
        return this.listOfProbeIdList.remove(probeIdList);
    }

    /**
     * Linear search with exact, case-sensitive id comparison that returns the first match or null.
     */
    public ProbeIdList getProbeIdListById(final String id) {
        final int size = this.listOfProbeIdList.size();
        for (int i = 0; i < size; ++i) {
            final ProbeIdList probeIdList = this.get(i);
            if (probeIdList.getId().equals(id)) {
                return probeIdList;
            }
        }
        return null;
    }

    public boolean contains(final ProbeIdList probeIdList) {
        return this.listOfProbeIdList.contains(probeIdList);
    }

    /**
     * Returns the backing list itself, so changes made through it change this collection.
     */
    public ArrayList getListOfProbeIdList() {
        return this.listOfProbeIdList;
    }

    public void setListOfProbeIdList(final ArrayList listOfProbeIdList) {
        this.listOfProbeIdList = listOfProbeIdList;
    }

    public String getSelectedProbeIdListId() {
        return this.selectedProbeIdListId;
    }

    public void setSelectedProbeIdListId(final String selectedProbeIdListId) {
        this.selectedProbeIdListId = selectedProbeIdListId;
    }

    public int getAllProbeIdListsCount() {
        return this.listOfProbeIdList.size();
    }

    /**
     * Removes the entry from memory first, then asks the persistence layer to delete it by id. A
     * CGHException at that step is only printed, and true is still returned. Returns false for
     * null or for an entry not held here.
     */
    public boolean delete(final ProbeIdList probeIdList) {
        if (null != probeIdList && this.listOfProbeIdList.contains(probeIdList)) {
            this.listOfProbeIdList.remove(probeIdList);
            try {
                PersistenceManager.getReference().delete("ProbeIdList", probeIdList.getId());
            } catch (CGHException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public boolean isExistWithTHisName(final String s) {
        return AbstractPersistenceType.getInstance().isProbeIdListExistWithThisName(s);
    }

    /**
     * Collects distinct names in first-seen order. Names that differ only in case are kept apart,
     * unlike in getProbeIdListByName.
     */
    public ArrayList getAllProbeIdListNamesList() {
        final ArrayList al = new ArrayList(this.listOfProbeIdList.size());
        for (int i = 0; i < this.listOfProbeIdList.size(); ++i) {
            final ProbeIdList list = (ProbeIdList) this.listOfProbeIdList.get(i);
            if (!al.contains(list.getName())) {
                al.add(list.getName());
            }
        }
        return al;
    }

    /**
     * Drops repeats as judged by ProbeIdList.equals, keeping the first occurrence and the list
     * order.
     */
    public ArrayList<ProbeIdList> getUniqueProbeIdList() {
        final ArrayList<ProbeIdList> temp_uniqueList = new ArrayList<ProbeIdList>();
        for (int i = 0; i < this.listOfProbeIdList.size(); ++i) {
            if (!temp_uniqueList.contains(this.listOfProbeIdList.get(i))) {
                temp_uniqueList.add((ProbeIdList) this.listOfProbeIdList.get(i));
            }
        }
        return temp_uniqueList;
    }

    /**
     * Exact, case-sensitive name match that returns every version carrying that name.
     */
    public ArrayList<ProbeIdList> getDiffVersions(final String diffName) {
        final ArrayList<ProbeIdList> diffVersions = new ArrayList<ProbeIdList>();
        for (int i = 0; i < this.listOfProbeIdList.size(); ++i) {
            final ProbeIdList listElement = (ProbeIdList) this.listOfProbeIdList.get(i);
            if (diffName.equals(listElement.getName())) {
                diffVersions.add(listElement);
            }
        }
        return diffVersions;
    }

    /**
     * Every same-named id must contain a 'v' followed by a number, or the split index or parseInt
     * throws. Returns the entry with the shared prefix plus the highest version. If no version is
     * positive, it returns the last entry scanned, and it returns null only when no entry has the
     * name.
     */
    public ProbeIdList getLatestVersionObject(final ProbeIdList pIdl) {
        ProbeIdList temp_list = null;
        String compareName = null;
        int latestVersion = 0;
        final ArrayList<ProbeIdList> list = this.getDiffVersions(pIdl.getName());
        for (int i = 0; i < list.size(); ++i) {
            temp_list = list.get(i);
            final String[] id = temp_list.getId().split("v(?=[^v]*$)");
            compareName = id[0];
            final int ver = Integer.parseInt(id[1]);
            if (ver > latestVersion) {
                latestVersion = ver;
            }
        }
        if (latestVersion != 0) {
            temp_list = this.getProbeIdListById(String.valueOf(compareName) + "v" + latestVersion);
        }
        return temp_list;
    }
}
