/*
 * Imports a probe ID list from a file path and a name held in the workspace, saves it through the
 * persistence layer in one transaction and, once committed, adds it to the workspace's probe ID
 * lists. Blank inputs and a name already in use are rejected before the file is read. Repeated
 * probe IDs from the file are collapsed before saving. Read or save failures are logged and
 * recorded in errorCode, and doJob then returns false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ProbeIdListImporter;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class ProbeIdListImporterWorker extends Worker
{
	private static Logger objLogger = Logger.getLogger(ProbeIdListImporterWorker.class.getName());
	
	private String processFolder = CGHUtil.getProperty("PROCESS_FOLDER");
	
	@Override
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob"));
		WorkSpace ws = WorkSpace.getInstance();
		boolean error = false;
		if(ws != null)
		{
			String probeFile = (String)ws.get(31783);
			String probeIdListName = (String)ws.get(31784);
			// Both values are trimmed only for this test, so whitespace-only input such as "  "
			// counts as empty; later only the file path is trimmed, and the name is stored as
			// given.
			if(probeFile == null || probeIdListName == null|| probeFile.trim().length() <= 0 || probeIdListName.trim().length() <=0)
			{
				objLogger.warn("Either the probeIdListName or probeIdListFile provided are empty");
				return false;
			}
			ProbeIdLists probeIdLists = ws.getProbeIdLists();
			// The duplicate check runs against the in-memory collection before any file is opened.
			if(probeIdLists.isExistWithTHisName(probeIdListName))
			{
				objLogger.warn("Dulplicate Probe ID List Name.");
				return false;
			}
			try
			{
				ProbeIdListImporter probeImporter = new ProbeIdListImporter();
				probeImporter.readProbes(probeFile.trim());
				ProbeIdList probeList = new ProbeIdList();
				// The id is the utility's unique id with "v1" appended.
				probeList.setId(CGHUtil.getUniqueId(probeList) + "v1");
				probeList.setName(probeIdListName);
				probeList.setDescription((String)ws.get(31785));
				probeList.setOwner_id(AbstractPersistenceType.getInstance().getOwnerId());
				ArrayList<String> list = probeImporter.getList();
				// Passing through a HashSet drops repeats, e.g. [A, B, A] becomes two entries; the
				// resulting order follows the set's iteration, not the file.
				HashSet<String> set = new HashSet<String>(list);
				ArrayList<String> nonDupList = new ArrayList<String>(set);
				probeList.setProbeIdList(nonDupList);
				try 
				{
					AbstractPersistenceType.getInstance().beginTransaction();
					PersistenceManager.getReference().setValue("ProbeIdList",probeList.getId(),null,probeList,null);
					AbstractPersistenceType.getInstance().commitTransaction();
				}
				catch(Throwable persistError)
				{
					// After rollback the list is also deleted from the workspace lists, then the
					// error is rethrown so the handlers below set errorCode.
					AbstractPersistenceType.getInstance().rollBackTransaction();
					ws.getProbeIdLists().delete(probeList);
					throw persistError;
				}
				// The list joins the in-memory collection only after a successful commit.
				probeIdLists.addProbeIdList(probeList);
			}
			catch(CGHException ex)
			{
				// A CGHException keeps its own error code; any other Exception or Throwable is
				// recorded as 6020.
				objLogger.error(ex);
				error = true;
				errorCode = ex.getErrorCode();
			}
			catch(Exception e)
			{
				objLogger.error(new CGHException(6020,e).toString());
				error = true;
				errorCode = 6020;
			}
			catch(Throwable t)
			{
				objLogger.error(t);
				error = true;
				errorCode = 6020;
			}
			return !error;
		}
		else
		{
			objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
			return error;
		}
	}
}
