package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;

/**
 * This class is responsible for managing a list of gene lists.
 *
 * @see com.telvizo.cgh.dal.entity.GeneList
 */
public class GeneLists {
    private ArrayList listOfGeneList;
    private String selectedGeneListId;

    /**
     * Constructor for GeneLists bean.
     */
    public GeneLists() {
        this.listOfGeneList = new ArrayList();
    }

    /**
     * Get the number of gene lists.
     *
     * @return Returns the number of gene lists.
     */
    public int size() {
        return this.listOfGeneList.size();
    }

    /**
     * Add a gene list.
     *
     * @param GeneList Gene list to add to the list of gene lists.
     */
    public void addGeneList(GeneList GeneList) {
        this.listOfGeneList.add(GeneList);
    }

    /**
     * Gets a particular gene list from the list of gene lists;
     *
     * @param index Index of the gene list.
     * @return Returns the gene list at the given index.
     **/
    public GeneList get(int index) {
        // The raw list has no element type, so anything added through getGeneListList() that is
        // not a GeneList fails here with ClassCastException.
        return (GeneList) this.listOfGeneList.get(index);
    }

    /**
     * Gets a particular gene list from the list of gene lists
     * using the gene list name.
     *
     * @param name Name of the gene list.
     * @return Returns the requested gene list if found otherwise
     *         returns null.
     **/
    public GeneList getGeneListByName(String name) {
        // Linear scan in insertion order; the first list whose name matches ignoring case wins, so
        // duplicate names differing only in case are unreachable. A null name never matches, and a
        // stored list with a null name throws.
        int count = this.listOfGeneList.size();
        for (int i = 0; i < count; i++) {
            GeneList gList = get(i);
            String curListName = gList.getName();
            if (curListName.equalsIgnoreCase(name))
                return gList;
        }
        return null;
    }

    /**
     * Returns the array list of GNELists present in GNELists.
     *
     * @return Returns the list of gene list objects.
     */
    public ArrayList getGeneListList() {
        // The live backing list is returned, so callers that add or remove through it change this
        // object directly.
        return this.listOfGeneList;
    }

    /**
     * Sets the array list of GeneLists to be present in GeneLists.
     *
     * @param GNEList sets the GeneList list.
     */
    public void setGeneListList(ArrayList GNEList) {
        // The given list replaces the backing list without copying; a null argument makes every
        // later call throw.
        this.listOfGeneList = GNEList;
    }

    /**
     * Remove the specified gene list from the list of gene lists.
     *
     * @param index Index of the gene list to be removed.
     * @return Returns the gene list to be removed.
     */
    public GeneList remove(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..size()-1; later entries shift
        // down by one.
        GeneList gne = (GeneList) this.listOfGeneList.remove(index);
        return gne;
    }

    /**
     * Removes the specified gene list if present in the
     * list.
     *
     * @param GeneList GeneList to remove.
     * @return Returns true if success false if the specified GneList
     *         is not present in the list.
     */
    public boolean remove(GeneList GeneList) {
        // Removes only the first element equal to the argument, by equals().
        return this.listOfGeneList.remove(GeneList);
    }

    /**
     * Gets a particular gene list from the list of gene lists
     * using the gene list id.
     *
     * @param id Id of the gene list.
     * @return Returns the requested gene list if found otherwise
     *         returns null.
     **/
    public GeneList getGeneListById(String id) {
        // Unlike the name lookup, id matching is case-sensitive. The first match wins, and a
        // stored list with a null id throws.
        int count = this.listOfGeneList.size();
        for (int i = 0; i < count; i++) {
            GeneList gList = get(i);
            if (gList.getId().equals(id))
                return gList;
        }
        return null;
    }

    /**
     * Finds if the list contains the specified gene list.
     *
     * @param key Object which needs to be searched for.
     * @return Returns true if the specified gene list is present
     *         in the gene list list.
     */
    public boolean contains(GeneList key) {
        return this.listOfGeneList.contains(key);
    }

    /**
     * Gets the selected gene list ID.
     *
     * @return Selected gene list ID.
     */
    public String getSelectedGeneListId() {
        return this.selectedGeneListId;
    }

    /**
     * Sets the selected gene list id.
     *
     * @param selectedGeneListId The gene list id to set.
     */
    public void setSelectedGeneListId(String selectedGeneListId) {
        this.selectedGeneListId = selectedGeneListId;
    }

}
