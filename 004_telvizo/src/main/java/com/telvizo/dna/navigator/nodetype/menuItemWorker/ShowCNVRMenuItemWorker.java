/*
 * Shows the CNVR result selected in the navigator on the chromosome views. The result node is the
 * last element of the first selected path, and its experiment node sits four steps above it. If
 * the result's experimental condition differs from the workspace's current one, a warning is shown
 * and null is returned. Otherwise common aberrations are hidden, the result is stored in the
 * workspace, and REPAINT_CHR_VIEWS is returned.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ShowCNVRMenuItemWorker extends AbstractMenuItemWorker {

    private static Logger          objLogger = Logger
                                                                      .getLogger(ShowCNVRMenuItemWorker.class.getName());

    @Override
    public Object[] getCommand() {
            // The path must have at least five elements. For example, a length of 6 takes index 1
            // as the experiment and index 5 as the result.
            Object[] path = selPaths[0].getPath();
            CGHDefaultMutableTreeNode experimentNode = (CGHDefaultMutableTreeNode) path[path.length - 5];
            CGHDefaultMutableTreeNode CAResultNode = (CGHDefaultMutableTreeNode) path[path.length - 1];

            com.telvizo.cgh.dal.entity.Experiment experimentTobeShownInBrowser = ws.getExperiments()
                    .getExperimentById(experimentNode.getId());
            CNVRResult cnvrResultToBeDisplayed = experimentTobeShownInBrowser
                    .getCNVRResultById(CAResultNode.getId());

            if (cnvrResultToBeDisplayed != null && cnvrResultToBeDisplayed.getCNVRCondition() != null) {

                // When the CNVR condition has no experimental condition, the result is shown
                // without the comparison.
                if (cnvrResultToBeDisplayed.getCNVRCondition().getExperimentalCondition() != null) {
                    if (!cnvrResultToBeDisplayed.getCNVRCondition().getExperimentalCondition().equals(
                            ws.getExperimentalCondition())) {
                        JOptionPane.showMessageDialog(null, CGHMessages.getMessage(21016), CGHMessages
                                .getMessage(30168), JOptionPane.WARNING_MESSAGE);
                        return null;
                    }
                }
                // Common aberrations are hidden while CNVRs are displayed.
                final boolean[][] name2checked = (boolean[][]) ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
                // Column 3 of every row is set to true, so each row needs at least four entries.
                // The array is modified in place and stored back.
                for (int i = 0; i < name2checked.length; i++) {
                    name2checked[i][3] = true;
                }
                CGHUtil.hideCommonAberration();
                ws.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, name2checked);
                // The result goes under the numeric key 21183, which is where later reads must
                // look for it.
                ws.set(21183, cnvrResultToBeDisplayed);
                return new Object[]{true, "REPAINT_CHR_VIEWS"};

            } else {
                // A null result or a null CNVR condition logs at debug level and returns null.
                objLogger.debug("cnvr result is null");
                return null;
            }
    }
}
