/*
 * Creates a new probe ID list from values stored in the workspace under numeric keys, saves it,
 * and adds it to the workspace's probe ID list collection. The stored IDs are de-duplicated
 * through a HashSet, so their order is not preserved. Saving happens inside a persistence
 * transaction followed by a confirmation dialog. Any Throwable in that block rolls the transaction
 * back, prints the stack trace and returns false without adding the list.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * A worker which creates a new Probe ID List and adds it to the collection of Probe ID Lists
 * 
 */
public class WCreateProbeIdList extends Worker {

	private static Logger objLogger = Logger.getLogger(WCreateProbeIdList.class.getName());

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		ProbeIdLists lists = ws.getProbeIdLists();

		if (ws != null) {
			String newListName = (String) ws.get(31784);
			ArrayList probeIDList = (ArrayList) ws.get(31788);
			if (probeIDList != null){
				// For example, [a, b, a] becomes two entries, in whatever order the HashSet
				// yields.
				HashSet tempsetprobeid = new HashSet(probeIDList);
				probeIDList = new ArrayList(tempsetprobeid);
			}
			else{
				// Without stored IDs nothing is created or saved.
				return false;
			}
			ProbeIdList list = new ProbeIdList();
			// The id is the generated unique id with "v1" appended.
			list.setId(CGHUtil.getUniqueId(list) + "v1");
			list.setName(newListName);
			list.setOwner_id(AbstractPersistenceType.getInstance().getOwnerId());
			list.setDescription((String) ws.get(31785));
			list.setProbeIdList(probeIDList);
			try{
			// Begin, save and commit must run in this order; an exception from the dialog after
			// the commit still reaches the catch block.
			AbstractPersistenceType.getInstance().beginTransaction();
			PersistenceManager.getReference().setValue("ProbeIdList", list.getId(), null, list, null);
			AbstractPersistenceType.getInstance().commitTransaction();
			String message = CGHMessages.getPattern(32045, new Object[] {newListName});
			JOptionPane.showMessageDialog(CGHUIManager.frame, message, CGHMessages.getMessage(32015), JOptionPane.INFORMATION_MESSAGE);
			}
			catch (Throwable e) {
				AbstractPersistenceType.getInstance().rollBackTransaction();
				ws.getProbeIdLists().delete(list);
				// The rethrown exception is caught at once, so the only effect is printing the
				// stack trace; nothing propagates to the caller.
				try {
					throw e;
				} catch (Throwable e1) {
					e.printStackTrace();
				}
				return false;
				
			}
			// This line runs only after a successful save, so the list is added to the collection and
			// true is returned.
			lists.addProbeIdList(list);
			return true;
		}
		else{
			return false;
		}
	}
}
