/*
 * Follows up a microarray drop, using the experiment from the "exp" property and the JTree from
 * the "tree" property. When the experiment has no genome build, it derives one and, if that
 * experiment is the selected one, passes it to the workspace. It then finds the experiment's row
 * by name and expands its whole subtree. Every path returns null, including when an exception is
 * caught, so it never issues a command.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildUtil;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.text.Position;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class dropMicroArrayToExpSecondMenuItemWorker extends AbstractMenuItemWorker {
    
    private Logger objLogger = Logger.getLogger(dropMicroArrayToExpSecondMenuItemWorker.class.getName());
    
    public dropMicroArrayToExpSecondMenuItemWorker() {
        super();
    }
    
    @Override
    public Object[] getCommand() {
        try {
            Experiment exp = (Experiment) properties.get("exp");
            JTree jTree = (JTree) properties.get("tree");
            
            ArrayList<String> speciesName = GenomeBuildUtil.getSpeciesForExperiment(exp);
            ArrayList buildForSpecies = GenomeBuildUtil.getBuildsForExperiment(exp);
            int expectedCount = buildForSpecies.size();
            int actualCount = 0;
            // Only an experiment without a genome build goes through the build check. One without
            // arrays ends the call here, before the tree is expanded.
            if (exp.getGenomeBuild() == null) {
                String[] arrayIds = exp.getArrayIds();
                if (arrayIds.length == 0) {
                    return null;
                }
                
                GenomeBuildUtil.checkGenomeBuild(exp, false);
                boolean isSelectedExperiment = false;
                if (ws.getSelectedExperiment() != null) {
                    isSelectedExperiment = ws.getSelectedExperiment().getName().equals(exp.getName());
                }
                
                // The build is read back from the experiment after checkGenomeBuild. It goes to
                // the workspace and the views only if it is non-blank, CGHUtil accepts it, and the
                // experiment's name matches the selected experiment's name.
                String expGenomeBuild = exp.getGenomeBuild();
                if (expGenomeBuild != null && expGenomeBuild.trim().length() > 0
                        && CGHUtil.isValidGenomeBuild(expGenomeBuild) && isSelectedExperiment) {
                    ws.setBuidName(exp.getGenomeBuild());
                    CGHUIManager.getInstance().refreshViews();
                }
                
            } else if (!buildForSpecies.contains(exp.getGenomeBuild())) {
                expectedCount++;
            }
            
            // getNextMatch searches the rows from row 0 for a case-insensitive name prefix. An
            // earlier row such as "Exp10" therefore matches before "Exp1", and that row is the one
            // expanded.
            TreePath pathToExp = jTree.getNextMatch(exp.getName(), 0, Position.Bias.Forward);
            
            if (pathToExp != null) {
                
                // Make sure node expaned
                jTree.expandPath(pathToExp);
                expandAll(jTree, pathToExp, true);
                jTree.fireTreeExpanded(pathToExp);
                jTree.updateUI();
            }
        } catch (Exception exp1) {
            return null;
        }
        return null;
    }
    
    /**
     * Recurses depth-first through every descendant of parent, then expands or collapses parent
     * itself. With expand true, the whole subtree is opened from the leaves upward.
     */
    public void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }
        
        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        }
        
        else {
            tree.collapsePath(parent);
        }
        
    }
}
