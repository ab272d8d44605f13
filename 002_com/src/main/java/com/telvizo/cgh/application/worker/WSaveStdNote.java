/*
 * Saves a standard note that an earlier step left in the shared workspace under the save key,
 * writing it through the persistence manager under its own id. The key is cleared afterwards
 * whether the write succeeded, failed, or was skipped.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.StdNote;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import org.apache.log4j.Logger;

public class WSaveStdNote extends Worker {

	private static Logger objLogger = Logger.getLogger(WSaveStdNote.class.getName());

	@Override
	public boolean doJob() {
		boolean success = true;
		WorkSpace ws = WorkSpace.getInstance();
		try {
			Object objStdNote = ws.get(CytoWorkspaceKeys.SAVE_STD_NOTE);
			if (objStdNote != null) {
				// A value of any other type is not saved, yet the finally block still clears the
				// key.
				if (objStdNote instanceof StdNote) {
					StdNote stdNote = (StdNote) objStdNote;
					PersistenceManager.getReference().setValue("StdNotes", stdNote.getStdNotesId(), "All", stdNote, null);
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
			success = false;
		} finally {
			// Clearing here keeps a later run from saving the same note again, even after an
			// exception.
			ws.set(CytoWorkspaceKeys.SAVE_STD_NOTE, null);
		}
		return success;
	}
}
