/*
 * Creates the next version of an existing probe ID list. It holds the probe ids from workspace key
 * 31788 that the latest version does not already contain. The source list comes from key 31784 and
 * the description from key 31785. The new version is saved inside a transaction and confirmed in a
 * dialog, and only then added to the workspace collection. Any Throwable rolls the transaction
 * back and the job returns false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JOptionPane;

public class WAddToExistingProbeIdList extends Worker {

	public boolean doJob() {
		WorkSpace workspace = WorkSpace.getInstance();
		ProbeIdLists probeIdLists = workspace.getProbeIdLists();
		if(workspace!=null){ 
			ProbeIdList pidLst = (ProbeIdList) workspace.get(31784);
			if(pidLst!=null){
				ArrayList probeIdList = (ArrayList) workspace.get(31788);
				if(probeIdList!=null){
					// Passing through a HashSet removes duplicate ids, but the list order is not
					// kept.
					HashSet probeIdSet = new HashSet(probeIdList);
					probeIdList = new ArrayList(probeIdSet);
					
					pidLst = probeIdLists.getLatestVersionObject(pidLst);
					// The id is split on "v" and the second piece is the version, e.g. "list1v3"
					// becomes "list1v4".
					String prevId[] = pidLst.getId().split("v");
					int prevVersion =Integer.parseInt(prevId[1]);
					ProbeIdList tempPidLst = new ProbeIdList();
					tempPidLst.setId(prevId[0]+"v"+(prevVersion+1));
					tempPidLst.setName(pidLst.getName());
					tempPidLst.setOwner_id(AbstractPersistenceType.getInstance().getOwnerId());
					tempPidLst.setDescription((String) workspace.get(31785));
					
					
					try{
						 ArrayList latestProbeIdList = pidLst.getLatestProbeIdList();
						 for(int i=0; i<probeIdList.size(); i++) {
							if(latestProbeIdList.contains(probeIdList.get(i))) {
								// i is decremented after a removal so the element shifted into
								// slot i is checked too.
								probeIdList.remove(i);
								--i;
							}
						}							
						
						tempPidLst.setProbeIdList(probeIdList);
						
						AbstractPersistenceType apt = AbstractPersistenceType.getInstance();
						apt.beginTransaction();
						PersistenceManager.getReference().setValue("ProbeIdList",tempPidLst.getId(), null, tempPidLst, null);
						apt.commitTransaction();
					
						JOptionPane.showMessageDialog(
								CGHUIManager.frame,
								CGHMessages.getPattern(32046, new Object[]{tempPidLst.getName()}),
								CGHMessages.getMessage(32015),
								JOptionPane.INFORMATION_MESSAGE);
					} catch(Throwable t){
						// After a rollback the new list is deleted and the job reports failure.
						AbstractPersistenceType.getInstance().rollBackTransaction();
						workspace.getProbeIdLists().delete(tempPidLst);
						
						try {
							throw t;
						} catch (Throwable e) {
							e.printStackTrace();
						}
						return false;
					}
					// The new version joins the in-memory collection only after the commit and the
					// dialog have succeeded.
					probeIdLists.addProbeIdList(tempPidLst);
					
					return true;
				}
			}
			
		}
		
		return false;
	}

}
