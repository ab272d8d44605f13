package com.telvizo.cgh.ui.components.dialogs;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * <code>ProbeListModel</code> is a list model backed by an <code>ArrayList</code>.
 */
public class ProbeListModel extends AbstractListModel {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 3178145942867067799L;
	
	/** The list. */
	ArrayList<Object> list;

    /**
     * Instantiates a new probe list model.
     *
     * @param list the list
     */
    public ProbeListModel(ArrayList<Object> list) {
        // The given list is kept by reference, so changes made through this model are visible to
        // the caller and the reverse.
        this.list=list;
    }
    
    /**
     * Removes all elements from this list.
     */
    public void removeAllElements(){
    	// Does not fire a contents-changed event, so a JList that shows this model has to be
    	// refreshed separately.
    	this.list.clear();
    }
    
    /**
     * Returns the length of the list.
     * @return the length of the list
     */
    public int getSize() {
    	return list.size();
    }
    
    /**
     * Returns the value at the specified index, or an empty string if the list is empty.
     * @param index the requested index
     * @return the value at <code>index</code>
     */
    public Object getElementAt(int index) {
    	// An empty list returns "" for any index; for a non-empty list, an index out of range
    	// still throws.
    	if(!list.isEmpty()) 
    		return list.get(index);
    	return "";
    }
    
    /**
     * Adds the string form of an element to this list.
     * @param obj the element to be added
     */
    public void addElement(Object obj){
    	// Stores obj.toString() rather than obj, so removeElement must be given an equal string to
    	// find the entry.
    	this.list.add(obj.toString());
    	fireIntervalAdded(this, this.list.size() - 1, this.list.size() - 1);
    }
    
    /**
     * Gets the list.
     *
     * @return the list
     */
    public ArrayList<Object> getList() {
		return list;
	}
    
    /**
     * Removes the first instance of <code>obj</code> from the list.
     * @param obj the element to be removed
     * @return true, if the element was removed
     */
    public boolean removeElement(Object obj){
    	int index = this.list.indexOf(obj);
    	if(index < 0)
    		return false;
    	this.list.remove(index);
    	fireIntervalRemoved(this, index, index);
    	return true;
    }
}
