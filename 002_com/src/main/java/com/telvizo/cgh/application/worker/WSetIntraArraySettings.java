/*
 * Copies the workspace's intra-array flag into the replicate setting of the shared record
 * normalization object and stores that object back in the workspace. An existing normalization
 * object is reused so its other settings are kept; otherwise a new one is created.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Set the intra array settings object in the workspace 
 *
 */
public class WSetIntraArraySettings extends Worker {

  private static Logger objLogger  = 
    Logger.getLogger(WSetIntraArraySettings.class.getName());

  public WSetIntraArraySettings() { }
  
  @Override
  public boolean doJob() {
    objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob") );
    WorkSpace workspace = WorkSpace.getInstance();
    RecordNormalization recordNormalization = null;
    Object normalization = workspace.get(CytoWorkspaceKeys.RECORD_NORMALIZATION_OBJECT);
    if (normalization instanceof RecordNormalization) {
      recordNormalization = (RecordNormalization) normalization;
    } else {
      recordNormalization = new RecordNormalization();
    }
    Boolean bool = (Boolean) 
      workspace.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
    // A missing flag means replicates are off.
    boolean dropped = bool == null? false : bool.booleanValue();
    recordNormalization.setReplicateOn(dropped);  
    // Storing matters when the object was newly created; for an existing one it sets the same
    // reference again.
    workspace.set(CytoWorkspaceKeys.RECORD_NORMALIZATION_OBJECT, recordNormalization);

    objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
    return true;
  }

}
