/*
 * Shows the common aberration result selected in the navigator on the chromosome views. The result
 * node is the last element of the first selected path, and its experiment node sits four steps
 * above it. If the result's experimental condition differs from the workspace's current one, a
 * warning is shown and null is returned. Otherwise CNVR display is switched off, the result is
 * stored in the workspace, and REPAINT_CHR_VIEWS is returned.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ShowCAMenuItemWorker extends AbstractMenuItemWorker {

    /**
     * Used only to log the case of a missing result or condition.
     */
    private static Logger              objLogger = Logger
                                                                          .getLogger(ShowCAMenuItemWorker.class.getName());

    @Override
    public Object[] getCommand() {
        // Only the first selected path is used, and it needs at least five elements. For example,
        // a path of length 7 takes index 2 as the experiment and index 6 as the result.
        Object[] path = selPaths[0].getPath();
        CGHDefaultMutableTreeNode experimentNode = (CGHDefaultMutableTreeNode) path[path.length - 5];
        CGHDefaultMutableTreeNode CAResultNode = (CGHDefaultMutableTreeNode) path[path.length - 1];

        com.telvizo.cgh.dal.entity.Experiment experimentTobeShownInBrowser = ws.getExperiments()
                .getExperimentById(experimentNode.getId());
        CommonAberrationResult commonAberrationResultToBeDisplayed = experimentTobeShownInBrowser
                .getCommonAberrationResultById(CAResultNode.getId());

        CommonAberrationResult commonAberrationResultToBeDisplayedinTrees = null;

        if (commonAberrationResultToBeDisplayed != null
                && commonAberrationResultToBeDisplayed.getCommonAberrationCondition() != null) {

            // A result without an experimental condition skips this comparison and is shown.
            if (commonAberrationResultToBeDisplayed.getCommonAberrationCondition().getExperimentalCondition() != null) {
                if (!commonAberrationResultToBeDisplayed.getCommonAberrationCondition().getExperimentalCondition()
                        .equals(ws.getExperimentalCondition())) {
                    JOptionPane.showMessageDialog(null, CGHMessages.getMessage(21014), CGHMessages
                            .getMessage(12503), JOptionPane.WARNING_MESSAGE);
                    return null;
                }
            }

            // CNVRs are hidden while common aberrations are displayed.
            final boolean[][] name2checked = (boolean[][]) ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
            // Column 6 of every row is set to true, so each row needs at least seven entries. The
            // array is changed in place and then written back under the same key.
            for (int i = 0; i < name2checked.length; i++) {
                name2checked[i][6] = true;
            }
            CGHUtil.hideCNVR();
            ws.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, name2checked);

            ws.set(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT, commonAberrationResultToBeDisplayed);

            return new Object[]{true, "REPAINT_CHR_VIEWS"};

        } else {
            // A missing result or a missing aberration condition only logs at debug level and
            // returns null.
            objLogger.debug("Common aberration result is null");
            return null;
        }
    }
}
