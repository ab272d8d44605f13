/*
 * Makes the design whose id is stored under the default-design key the default: it updates the
 * default genome build from that id and flags the change in the workspace. A missing key or an
 * unknown id only logs an error, and the method returns true in every case.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

public class WSetDefaultGEML extends Worker {

	private static Logger objLogger = Logger.getLogger(WSetDefaultGEML.class.getName());

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,  "doJob"));
		WorkSpace ws = WorkSpace.getInstance();
		Object linkObj = ws.get(CytoWorkspaceKeys.DEFAULT_GEML_DESIGN_ID);
		if (linkObj != null) {
			// WSetDefaultDesign stores a design id string here and then runs this worker.
			String id = linkObj.toString();
			if (ws.getDesigns().getDesignById(id) != null) {
				CGHUtil.updateDefaultGenomeBuild(id);
				ws.set(CytoWorkspaceKeys.IS_DEFAULT_DESIGN_CHANGED, true);
			} else {
				objLogger.error("No Design present with id");
			}
		} else {
			objLogger.error("CytoWorkspaceKeys.DEFAULT_GEML_DESIGN_ID key is null");
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,  "doJob"));
		return true;
	}
}
