package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashSet;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class takes a name (String), a description (String) and a probe ID list (List<Integer>) out of the WorkSpace, creates a 
 * list out of this item and adds it to the ProbeIdLists entity. 
 */
public class WCreateProbeIdList extends Worker
{
	/**
	 * Create a new probe list based on the input data stored in 
	 * the WorkSpace, add it to the in-memory {@link ProbeIdLists} and add it to 
	 * the server side database.
	 *
	 * @return boolean : true if a probe ID list was found in the WorkSpace and saved, false otherwise
	 */
	public boolean doJob()
	{
		WorkSpace ws = WorkSpace.getInstance();
		//ProbeIdList stuff
		ProbeIdLists probeIdLists = null;
		String strProbeIdListName = null;
		
		probeIdLists = ws.getProbeIdLists();
		String str = (String)ws.get(CGHWorkspaceKeys.PROBE_ID_LIST_NAME);
		strProbeIdListName = str;
		
		// get probe ID list for experiments view
		Object objProbeIdList = ws.get(CGHWorkspaceKeys.PROBE_ID_LIST_PROBES_LIST);
		if (objProbeIdList == null)
		{
			return false;
		}
		// Duplicates are removed through a HashSet, so the order of the stored list is not
		// preserved.
		ArrayList<Integer> listProbeId = (ArrayList<Integer>)objProbeIdList;
		// identify dupes from listProbeId and remove them 
		HashSet<Integer> set = new HashSet<Integer>(listProbeId);
		ArrayList<Integer> uniqueList = new ArrayList<Integer>(set);
		
		ProbeIdList probeIdList=new ProbeIdList();
		probeIdList.setId(CGHUtil.getUniqueId(probeIdList) + "v1");
		probeIdList.setName(strProbeIdListName);
		probeIdList.setOwner_id(AbstractPersistenceType.getInstance().getOwnerId());
		
		Object objProbeIdListDesc = ws.get(CGHWorkspaceKeys.NEW_PROBE_ID_LIST_DESCRIPTION);
		String strProbeListDesc = (String)objProbeIdListDesc;
		
		probeIdList.setDescription(strProbeListDesc);
		probeIdList.setProbeIdList(uniqueList);
		//persist probe id list
		
		try
		{
			PersistenceManager.getReference().setValue("ProbeIdList", probeIdList.getId(), "Create", probeIdList, null);
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getPattern(32045, new Object[]{ strProbeIdListName } ),
							CGHMessages.getMessage(32015), 1
					 );
		}
		catch (Throwable t)
		{
			//delete from workspace if server side creation fails
			ws.getProbeIdLists().delete(probeIdList);
			t.printStackTrace();
			return false;
		}
		
		probeIdLists.addProbeIdList(probeIdList);
		return true;		
	}
}
