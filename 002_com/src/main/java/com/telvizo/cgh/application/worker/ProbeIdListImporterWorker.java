/*
 * Imports a named probe id list from a file whose path is held in the shared WorkSpace, saves it
 * through the PersistenceManager and adds it to the workspace's ProbeIdLists. doJob checks that
 * the path and name are present and that the name is not already taken, then reads the probes with
 * ProbeIdListImport. It builds a ProbeIdList with a generated id and the ids with duplicates
 * removed, persists it, and registers it. Failures log, set errorCode where known and return
 * false; success raises the static import flag.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ProbeIdListImport;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Probe id List import.
 */
public class ProbeIdListImporterWorker extends Worker {

    /*********************************************************************
     * PRIVATE DATA MEMBERS
     *********************************************************************/
    private static Logger objLogger = Logger.getLogger(ProbeIdListImporterWorker.class.getName());
    /**
     * Static, so it is shared by every worker instance; doJob sets it to true after a successful
     * import, and nothing here resets it.
     */
    public static boolean NEW_PROBE_ID_LIST_IMPORTED = false;

    /*********************************************************************
     * CONSTRUCTOR
     *********************************************************************/
    /**
     * Constructor.
     */
    public ProbeIdListImporterWorker() {
        super();
    }
   
    /*********************************************************************
     * PUBLIC METHODS
     *********************************************************************/
    @Override
    public boolean doJob() {
        final String methodName = "doJob";
        objLogger.debug(CGHUtil.getDebugMsg(1130, methodName));

        // If the workspace is null, every branch below is skipped and the method falls through to
        // return jobDone, which is false.
        WorkSpace workSpace = WorkSpace.getInstance();
        boolean jobDone = false;

        if (workSpace != null) {
            String probeIdListFullPath = (String) workSpace.get(CGHWorkspaceKeys.PROBE_ID_LIST_IMPORT_FILE);
            String probeIdListName = (String) workSpace.get(CGHWorkspaceKeys.PROBE_ID_LIST_NAME);
            
            // A value holding only whitespace, such as "  ", trims to length zero and is rejected
            // like null.
            if(probeIdListFullPath != null && probeIdListName != null && probeIdListFullPath.trim().length() > 0 && probeIdListName.trim().length() > 0 ){
                
                ProbeIdLists probeIdLists = workSpace.getProbeIdLists();
                
                // verify if there are Duplicates
                if ( probeIdLists.isExistWithTHisName(probeIdListName)) {
                    objLogger.warn("Dulplicate Probe Id List Name.");
                    // Returns before any file is opened, leaving errorCode unchanged.
                    return false;
                }
                
                try {
                	
                    final ProbeIdListImport probeIdImporter = new ProbeIdListImport();
                    // A file that cannot be opened fails with error 32021 before any list object
                    // is built.
                    if (probeIdImporter.openFile(probeIdListFullPath) == false) {
                        errorCode = 32021;
                        return false;
                    }
                    probeIdImporter.readProbes();
                    
                    ProbeIdList probeIdList = new ProbeIdList();
                    // The generated unique id gets a "v1" suffix, and the same id is used as the
                    // persistence key below.
                    probeIdList.setId(CGHUtil.getUniqueId(probeIdList) + "v1");
                    probeIdList.setName(probeIdListName);
                    probeIdList.setDescription((String) workSpace.get(CGHWorkspaceKeys.NEW_PROBE_ID_LIST_DESCRIPTION));
                    probeIdList.setOwner_id(AbstractPersistenceType.getInstance().getOwnerId());
					final ArrayList<String> list = probeIdImporter.getList();
					
					//remove any duplicates from the list
					final HashSet set = new HashSet(list);
					
                    // The HashSet keeps one copy of each id, so an id listed twice in the file is
                    // stored once, but the file's order is not kept.
                    probeIdList.setProbeIdList(new ArrayList(set));
                    
                    try {
                        boolean isSaveOk = false;
                        try {
                            // If setValue throws, isSaveOk stays false, and the finally block
                            // removes the list from the workspace collection before the exception
                            // moves on.
                            PersistenceManager.getReference().setValue("ProbeIdList", probeIdList.getId(), "Import", probeIdList, null);
                            isSaveOk = true;
                        } finally {
                            if(!isSaveOk){
                                // do clean up before throw
                                workSpace.getProbeIdLists().delete(probeIdList);
                            }
                        }
                        // The list is added to the collection only after the save succeeded.
                        probeIdLists.addProbeIdList(probeIdList);
                    } catch (CGHException cghEx) {
                        // Rethrown so the outer handler logs it and copies its error code.
                        throw cghEx;
                    }
                    
                    NEW_PROBE_ID_LIST_IMPORTED  = true;
                    return true;

                } catch (CGHException cghEx) {
                    objLogger.error(cghEx);
                    errorCode = cghEx.getErrorCode();
                    return false;
                } catch (Exception ex) {
                    // Any other exception is wrapped and reported as error 6020.
                    objLogger.error(new CGHException(6020, ex).toString());
                    errorCode = 6020;
                    return false;
                } catch (Throwable ex) { // NOPMD
                    objLogger.error(ex);
                    errorCode = 6020;
                    return false;
                }
            }
            else{
                objLogger.warn("Either the probeIdListName or probeIdListFile provided are empty");
                return false;
            }
        }

        // Reached only when the workspace is null, because every other path returns earlier.
        objLogger.debug(CGHUtil.getDebugMsg(1131, methodName));

        return jobDone;
    }
}
