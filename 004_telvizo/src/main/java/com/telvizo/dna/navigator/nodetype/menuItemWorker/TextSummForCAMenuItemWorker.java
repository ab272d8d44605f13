/*
 * Resolves the common aberration result at the first selected path and stores it for the text
 * report. The experiment node sits four steps above the selected result node. The method then
 * returns SAVE_COMMON_ABERRATION_NODE_FROM_NAVIGATOR_DIALOG. No null check is made here, so a
 * result id that is not found is stored as null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class TextSummForCAMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        // The path needs at least five elements, as the experiment is read at length minus 5.
        Object[] path = selPaths[0].getPath();
        CGHDefaultMutableTreeNode experimentNode = (CGHDefaultMutableTreeNode) path[path.length - 5];
        CGHDefaultMutableTreeNode CAResultNode = (CGHDefaultMutableTreeNode) path[path.length - 1];
        com.telvizo.cgh.dal.entity.Experiment experimentSelected = ws.getExperiments().getExperimentById(
                experimentNode.getId());
        CommonAberrationResult commonAberrationResult = experimentSelected
                .getCommonAberrationResultById(CAResultNode.getId());
        ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT_FOR_TEXT_REPORT, commonAberrationResult);
        return new Object[]{true, "SAVE_COMMON_ABERRATION_NODE_FROM_NAVIGATOR_DIALOG"};
    }
}
