package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.Date;

/**
 * A named list of probe ids.
 * 
 */
public class ProbeIdList extends CGHEntity {
	private static final long serialVersionUID = 3506947506502550781L;
	private String id;
	private String name;
	private ArrayList probeIdList;
	private Date creationDate;
	private String description;
	private String owner;
	private boolean publicFlag;

	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Get the probe id list object id
	 * 
	 * @return id of probe id list object
	 */
	public String getId() {
		return id;
	}

	/**
	 * Get the probe id list object's name
	 * 
	 * @return name of probe id list object
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Collects the probe ids of all versions up to the version in this id.
	 * @throws IncompleteImportException 
	 * @throws CGHException 
	 */
	public ArrayList getLatestProbeIdList() throws CGHException, IncompleteImportException
	{
		ArrayList probeLists = new ArrayList();
		ProbeIdList probeList = null;

		WorkSpace ws = WorkSpace.getInstance();
		// Every "v" splits, so a base containing v would give wrong parts. Example: "abcv3" gives
		// "abc" and "3", so versions abcv1, abcv2 and abcv3 are read.
		String ids[] = id.split("v");;
		if(ids.length > 1)
		{
			int latestVersionNo=Integer.parseInt(ids[1]);
			// A version missing from the workspace gives a null list here and is
			// skipped.
			for(int i=0;i< latestVersionNo;i++)
			{
				probeList = ws.getProbeIdLists().getProbeIdListById(ids[0] +"v"+ (i+1));
				if (probeList != null)
					probeLists.addAll(probeList.getProbeIdList());
			}
		}
		return probeLists;
	}

	/**
	 * Get this Object's Probe Id List information.
	 * 
	 * @return ProbeIdList
	 * @throws IncompleteImportException
	 * @throws CGHException
	 */

	public ArrayList getProbeIdList() throws CGHException,
			IncompleteImportException {
		ArrayList fdl = null;
		
		if(probeIdList != null)
			return probeIdList;

		
			fdl = (ArrayList) PersistenceManager.getReference().getValue(
					"ProbeIdList", this.id, "List", null);
			
			if(fdl != null )
			{
				setProbeIdList(fdl);
				return fdl;
			}

		// An empty list is returned rather than null when the store has nothing.
		return new ArrayList();
	}

	/**
	 * @param probeIdList
	 *            The probeIdList to set.
	 */
	public void setProbeIdList(ArrayList probeIdList) {
		this.probeIdList = probeIdList;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public boolean isPublicFlag() {
		return publicFlag;
	}

	public void setPublicFlag(boolean publicFlag) {
		this.publicFlag = publicFlag;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	@Override
    public boolean equals(Object o) {
		if (o instanceof String)
		{
			if (this.getName().equals((String)o))
				return true;
			else
				return false;

		}
		else if (o instanceof ProbeIdList)
		{
			ProbeIdList pid = (ProbeIdList)o;
			if (this.getName().equals(pid.getName()))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * True when both ids share the base before the first "v", whatever the versions are, so it is
	 * also true for the same version.
	 */
	public boolean isDiffVersionObject(ProbeIdList probList)
	{
		String[] id1 = this.id.split("v");
		String[] id2 = probList.getId().split("v");

		if (id1[0].equals(id2[0]))
			return true;
		else
			return false;
	}
	
}
