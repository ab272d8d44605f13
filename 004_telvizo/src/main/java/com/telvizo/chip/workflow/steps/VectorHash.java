/*
 * Keeps objects in insertion order in a vector and maps each name to its object's index, so items
 * can be fetched by name or by position. AddLast appends and records the new index; reusing a name
 * points it at the newest element while the older element stays in the vector. Sort reorders the
 * vector and rebuilds the name map to follow the moved objects.
 */
package com.telvizo.chip.workflow.steps;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VectorHash {
	private Vector iVec;
	private Hashtable iNameToId;

	public VectorHash()
    {
        this.iVec = new Vector();
        this.iNameToId = new Hashtable();
    }
	
	public void AddLast(String name, Object data) {
		int id = this.iVec.size();
		this.iVec.addElement(data);
		this.iNameToId.put(name, new Integer(id));	
	}
	
	public Object Get(String name) {
		Object element = null;
		Integer id = (Integer)this.iNameToId.get(name);
		if (id != null) {
			element = this.iVec.get(id.intValue());
		}
		return element;	
	}
	
	/**
	 * Returns -1 for a name that was never added or was removed by Clear.
	 */
	public int GetId(String name) {
		int id = -1;
		Object storedId = this.iNameToId.get(name);
		if (storedId != null) {
			id = ((Integer)storedId).intValue();
		}
		return id;
	}
	
	/**
	 * An out-of-range index prints the stack trace and yields null instead of throwing.
	 */
	public Object Get(int index) {
		Object element = null;
		try {
			element = this.iVec.get(index);
		} catch (Exception exc) {
			exc.printStackTrace();
			element = null;
		}
			
		return element;	
	}
	
	public int GetSize() {
		return this.iVec.size();
	}
	
	public void Clear() {
		this.iVec.clear();
		this.iNameToId.clear();
	}

	/*
	 updates both this.iVec + this.iNameToId;
	requires that each Object in this.iVec implements compareTo*/
	public void Sort()
	{
		int i;
		Hashtable objectToStringTable;
		Object snippet;
		int numSequences = this.GetSize();
		objectToStringTable = new Hashtable (numSequences);

		// Builds a reverse table from object to name. Objects must work as hash keys, and equal
		// objects keep only one of their names.
		Enumeration enums = this.iNameToId.keys();
		while (enums.hasMoreElements()) {
			String name = (String) enums.nextElement();
			snippet = this.iVec.get(this.GetId(name));
			objectToStringTable.put(snippet,name);
		}

		// Every element must be Comparable with the others, or the sort throws.
		Collections.sort (this.iVec);

		this.iNameToId.clear();

		//update "iNameToId" with positions of loaded snippet names
		for (i=0; i<numSequences;i++) {
			snippet = this.iVec.get(i);
			Object snippetName = objectToStringTable.get(snippet);
			// Elements with no name, such as ones whose name was later reused, stay unnamed after
			// sorting.
			if (snippetName != null) {
				this.iNameToId.put (snippetName, new Integer(i));
			}
		}
	}

}
