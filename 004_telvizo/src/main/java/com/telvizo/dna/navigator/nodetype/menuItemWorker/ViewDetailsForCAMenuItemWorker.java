/*
 * Opens the details of a common aberration result selected in the navigator tree. The experiment
 * id and the result id are read from fixed positions in the first selected path. The result is
 * resolved through the workspace's experiments and stored under the view-details workspace key,
 * and then the VIEW_DETAILS_FOR_COMMON_ABR command is returned.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ViewDetailsForCAMenuItemWorker extends AbstractMenuItemWorker {
    
    @Override
    public Object[] getCommand() {
        Object[] paths = selPaths[0].getPath();
        
        // the experiment node sits four levels above the selected result node
        CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) paths[paths.length - 5];
        String expId = node.getId();
        node = (CGHDefaultMutableTreeNode) paths[paths.length - 1];
        String CAId = node.getId();
        
        Experiment exp = ws.getExperiments().getExperimentById(expId);
        CommonAberrationResult currentCommonAberration = exp.getCommonAberrationResultById(CAId);
        ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT_FOR_VIEW_DETAILS, currentCommonAberration);
        
        return new Object[] { true, "VIEW_DETAILS_FOR_COMMON_ABR" };
    }
    
}
