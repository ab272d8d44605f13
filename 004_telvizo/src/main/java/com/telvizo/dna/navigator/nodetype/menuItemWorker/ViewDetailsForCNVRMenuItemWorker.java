/*
 * Follows the same flow as the common aberration worker, but for a CNVR result. The experiment and
 * result ids come from fixed positions in the first selected path. The result is fetched from its
 * experiment and stored in the workspace under key 21188, and the VIEW_DETAILS_FOR_CNVR command is
 * returned.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Experiment;

public class ViewDetailsForCNVRMenuItemWorker extends AbstractMenuItemWorker {
    @Override
    public Object[] getCommand() {
        Object[] paths = selPaths[0].getPath();
        
        // the experiment node sits four levels above the selected result node
        CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) paths[paths.length - 5];
        String expId = node.getId();
        node = (CGHDefaultMutableTreeNode) paths[paths.length - 1];
        String CNVRId = node.getId();
        
        Experiment exp = ws.getExperiments().getExperimentById(expId);
        CNVRResult currentCNVR = exp.getCNVRResultById(CNVRId);
        ws.set(21188, currentCNVR);
        
        return new Object[] { true, "VIEW_DETAILS_FOR_CNVR" };
    }
}
