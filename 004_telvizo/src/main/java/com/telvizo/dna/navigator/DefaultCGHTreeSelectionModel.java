/*
 * Selection model that skips setSelectionPath when the path is already selected, so a multi-path
 * selection containing it is kept.
 */
package com.telvizo.dna.navigator;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

class DefaultCGHTreeSelectionModel extends DefaultTreeSelectionModel {
    DefaultCGHTreeSelectionModel() {
    }

    @Override
    public void setSelectionPath(TreePath treePath) {
        if (!isPathSelected(treePath)) {
            super.setSelectionPath(treePath);
        }
    }
}
