package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;

public class ProbeIdList extends CGHEntity 
{
    
    private String id;
	private String name;
	private ArrayList probeIdList;
	private String description;
	
	/**
	 * getter for id field
	 **/
	public String getId() {
		return id;
	}

	/**
	 * Sets new id field
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * getter for name field
	 **/
	public String getName() {
		return name;
	}

	/**
	 * Sets new name field
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * getter for description field
	 **/
	public String getDescription() {
		return description;
	}

	/**
	 * Sets new description field
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Gets all Probes in the list
	 * 
	 * Will retrieve the object from the Database if it is not already loaded
	 * 
	 * @return
	 * 		the probelist
	 * @throws CGHException 
	 */
	public ArrayList getProbeIdList() throws CGHException, IncompleteImportException
	{
		// The database result is returned but not cached, so each call queries again until
		// setProbeIdList is called; a null result becomes an empty list.
		if(probeIdList != null)
		{
			return probeIdList;
		}
		else
		{
		    PersistenceManager persistenceManager = null;
            persistenceManager = PersistenceManager.getReference();
			ArrayList p = (ArrayList)persistenceManager.getValue("ProbeIdList",
					id, "ProbeIdList", null);
	   if(p != null)
		{
		   return p;
			
		}
		else
		{
			return new ArrayList();
		}
		}
	}

	/**
	 * Set the probe list.
	 * 
	 * @param probeIdList
	 */
	public void setProbeIdList(ArrayList probeIdList) 
	{
		this.probeIdList = probeIdList;
	}
	
	/**
	 * Gets String representation of this object. It is equal to the name of
	 * the object.
	 * 
	 * @return
	 * 		the name of the object
	 */
	public String toString() {
		return name;
	}
	
	
	/**
	 * Gets the probes of all vintages of this ProbeIdList, from the first
	 * up to the version in this list's id
	 * 
	 * @return
	 * 		the combined probelist
	 */ 
	public ArrayList getLatestProbeIdList() throws CGHException,
			IncompleteImportException {
		ArrayList newestProbes = null;
		newestProbes = new ArrayList();
		WorkSpace ws = null;
		String[] idSplit = null;
		int numVintages = 0;
		ws = WorkSpace.getInstance();
		// The id is expected as base + "v" + number; for "P1v3" this joins the lists "P1v1",
		// "P1v2" and "P1v3" in order.
		idSplit = id.split("v");
		if(idSplit.length > 1)
		{
			// Splitting on every "v" means a base that itself contains "v" gives the wrong number
			// or a NumberFormatException.
			numVintages = Integer.parseInt(idSplit[1]);
			for(int i = 0; i < numVintages; i++)
			{
			    // A missing vintage in the workspace throws NullPointerException.
			    newestProbes.addAll(ws.getProbeIdLists().getProbeIdListById(idSplit[0] + "v" + (i+1)).getProbeIdList());
			}
		}
		
		return newestProbes;
	}
	
    /**
     * Equal to a String equal to the name, as well as to a list with the same name; hashCode is
     * not overridden to match.
     */
    public boolean equals(Object o)
	{
		if (o instanceof String)
		{
		    String t1 = (String)o;
			if(this.getName().equals(t1))
			{
				return true;
				
			}
			else
			{
				return false;
			}
		}
		else if (o instanceof ProbeIdList)
		{
		    ProbeIdList t1 = (ProbeIdList)o;
			
			if(this.getName().equals(t1.getName()))
			{
				return true;
				
			}
			else
			{
				return false;
			}
		}
		return false;
	}
    
    /**
     * Verifies if the probelists represent the same probelist for different vintages
     */
    public boolean isDiffVersionObject(ProbeIdList pl)
    {
    	// Lists whose ids share the text before the first "v" count as versions of one list, and
    	// this is also true when both ids are identical.
    	String[] idSplit0 = id.split("v");
    	String[] idSplit1 = pl.getId().split("v");
    	if (idSplit0[0].equals(idSplit1[0]))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    	
    }
}
