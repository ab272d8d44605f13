/*
 * Refreshes a navigator tree by letting a subclass fill a fresh, childless copy of the root
 * through doJob, then merging that copy into the live root. Outside workflow mode constructTree
 * runs this on a SeperateSessionThread; the static refreshTreeList holds root types being
 * refreshed, so a second request for the same type is skipped while one is running. In workflow
 * mode the same work runs on the caller's thread. compareNodes merges by equals, dropping stale
 * children and appending missing ones as deep copies from getNodeCopy, while
 * constructChangedArrayOrderTree rebuilds all root children so their order follows the new result.
 */
package com.telvizo.dna.navigator;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SeperateSessionThread;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public abstract class AbstractNavigatorDataWorker {
    private static final Logger logger = Logger.getLogger(AbstractNavigatorDataWorker.class.getName());
    public static boolean isEArrayRefresh = false;
    /**
     * Shared by every worker; entries are root types as strings, added before the background
     * thread starts and removed in that thread's finally block.
     */
    public static ArrayList<String> refreshTreeList = new ArrayList<>();
    public CGHDefaultMutableTreeNode root;
    /**
     * True while a background refresh is between its start and its end.
     */
    public boolean stillLoading = false;
    public WorkSpace ws = WorkSpace.getInstance();

    /**
     * Subclasses add children to the given empty node; returning false means no merge or rebuild
     * happens and the live tree stays as it was.
     */
    public abstract boolean doJob(CGHDefaultMutableTreeNode node);

    public CGHDefaultMutableTreeNode getRoot() {
        return this.root;
    }

    public AbstractNavigatorDataWorker(CGHDefaultMutableTreeNode root) {
        this.root = root;
    }

    public boolean constructTree() {
        this.ws = WorkSpace.getInstance();
        // The copy carries only the root's label, id and type, so doJob builds into a node
        // detached from the displayed tree.
        final CGHDefaultMutableTreeNode copy = new CGHDefaultMutableTreeNode(this.root.getUserObject().toString(), this.root.getId(), this.root.getType());
        if (copy == null) {
            return true;
        }
        if (!CGHUtil.isWorkflowMode()) {
            boolean contains = false;
            CGHDefaultMutableTreeNode currentRoot = this.root;
            // A root of type 0 skips the duplicate check, so refreshes of that type are never
            // suppressed.
            if (!(currentRoot == null || currentRoot.getType() == 0)) {
                contains = refreshTreeList.contains(this.root.getType() + "");
            }
            if (!contains) {
                // The type is stored as text, e.g. type 3 as "3"; until the finally block removes
                // it, further calls for type 3 only log and return.
                refreshTreeList.add(this.root.getType() + "");
                logger.warn("Refresh tree with node type = " + this.root.getType());
                SeperateSessionThread seperateSessionThread = new SeperateSessionThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            AbstractNavigatorDataWorker.this.stillLoading = true;
                            copy.removeAllChildren();
                            if (AbstractNavigatorDataWorker.this.doJob(copy)) {
                                AbstractNavigatorDataWorker.this.compareNodes(copy, AbstractNavigatorDataWorker.this.root);
                            }
                            // Finds the panel name whose registered worker is this instance, and
                            // stops at the first match.
                            Iterator it = Navigator.getDataWorkerlist().entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry entry = (Map.Entry) it.next();
                                if (entry.getValue().equals(AbstractNavigatorDataWorker.this)) {
                                    final AbstractNavigatorPanel navigatorPanel = Navigator.getNavigatorPanel((String) entry.getKey());
                                    if (navigatorPanel != null) {
                                        // Label and repaint changes go to the Swing event thread;
                                        // this strips the "...(Loading)..." marker from the root's
                                        // id, label and tooltip, then revalidates the tree.
                                        SwingUtilities.invokeLater(new Runnable() {
                                            public void run() {
                                                AbstractNavigatorDataWorker.this.root.setId(AbstractNavigatorDataWorker.this.root.getId().replace("...(Loading)...", ""));
                                                String replace = AbstractNavigatorDataWorker.this.root.getUserObject().toString().replace("...(Loading)...", "");
                                                AbstractNavigatorDataWorker.this.root.setUserObject(replace);
                                                AbstractNavigatorDataWorker.this.root.setToolTipText(replace);
                                                navigatorPanel.tree.validate();
                                                navigatorPanel.tree.updateUI();
                                            }
                                        });
                                    }
                                    break;
                                }
                            }
                            AbstractNavigatorDataWorker.this.stillLoading = false;
                        } finally {
                            // Runs even if doJob or the merge throws, so a failed refresh does not
                            // block later refreshes of the same type.
                            AbstractNavigatorDataWorker.refreshTreeList.remove(AbstractNavigatorDataWorker.this.root.getType() + "");
                        }
                    }
                });
                // The method returns true at once; the outcome of the background work is not
                // reported to the caller.
                seperateSessionThread.start();
            } else {
                logger.warn("Dont refresh tree with node type = " + this.root.getType());
            }
        } else {
            // Workflow mode does the same fill and merge synchronously, with no duplicate guard
            // and no loading-marker cleanup.
            copy.removeAllChildren();
            if (doJob(copy)) {
                compareNodes(copy, this.root);
            }
        }
        return true;
    }

    public boolean constructChangedArrayOrderTree() {
        this.ws = WorkSpace.getInstance();
        CGHDefaultMutableTreeNode root = getRoot();
        CGHDefaultMutableTreeNode copy = new CGHDefaultMutableTreeNode(root.getUserObject().toString(), root.getId(), root.getType());
        if (copy == null) {
            return false;
        }
        copy.removeAllChildren();
        boolean doJob = doJob(copy);
        if (doJob) {
            int childCount = copy.getChildCount();
            // Unlike compareNodes, this clears the live root and re-adds deep copies in doJob's
            // order, so reordered children appear in their new order; children whose copy is null
            // are left out.
            root.removeAllChildren();
            for (int i = 0; i < childCount; i++) {
                CGHDefaultMutableTreeNode childCopy = getNodeCopy((CGHDefaultMutableTreeNode) copy.getChildAt(i));
                if (childCopy != null) {
                    root.add(childCopy);
                }
            }
        }
        return doJob;
    }

    /**
     * Merges newNode's children into oldNode in place, matching by equals at each level; returns
     * true if a child at this level was removed or added, since the recursive call's result is not
     * used.
     */
    public boolean compareNodes(CGHDefaultMutableTreeNode newNode, CGHDefaultMutableTreeNode oldNode) {
        int newChildCount = newNode.getChildCount();
        boolean treeHasChanged = false;
        int i = 0;
        // Drop old children that no longer exist, recurse into the matching ones
        while (i < oldNode.getChildCount()) {
            CGHDefaultMutableTreeNode oldChild = (CGHDefaultMutableTreeNode) oldNode.getChildAt(i);
            boolean found = false;
            for (int j = 0; j < newChildCount; j++) {
                CGHDefaultMutableTreeNode newChild = (CGHDefaultMutableTreeNode) newNode.getChildAt(j);
                if (oldChild.equals(newChild)) {
                    // Recurses with the matched pair in the same new, old order to merge their
                    // subtrees.
                    compareNodes(newChild, oldChild);
                    found = true;
                    break;
                }
            }
            if (!found) {
                treeHasChanged = true;
                // Removing at i shifts later children down, so i is stepped back to recheck the
                // same index; removing index 2 of 5 moves the old index 3 to 2.
                oldNode.remove(i);
                i--;
            }
            i++;
        }
        int i1 = 0;
        // Add copies of new children missing from the old node
        while (i1 < newNode.getChildCount()) {
            CGHDefaultMutableTreeNode newChild = (CGHDefaultMutableTreeNode) newNode.getChildAt(i1);
            boolean found = false;
            // oldNode's child count is read on every pass because this loop appends to it.
            for (int j = 0; j < oldNode.getChildCount(); j++) {
                CGHDefaultMutableTreeNode oldChild = (CGHDefaultMutableTreeNode) oldNode.getChildAt(j);
                if (oldChild.equals(newChild)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                treeHasChanged = true;
                if (newChild != null && newChild.getUserObject() != null) {
                    oldNode.add(getNodeCopy(newChild));
                    // The copy is appended at the end of oldNode, not inserted, so existing children
                    // keep their order.
                }
            }
            i1++;
        }
        return treeHasChanged;
    }

    /**
     * Deep-copies a node: workflow nodes copy themselves through getCopy, others are rebuilt from
     * label, id, type and tooltip. Children with a null user object are skipped with their whole
     * subtrees.
     */
    private CGHDefaultMutableTreeNode getNodeCopy(CGHDefaultMutableTreeNode originalNode) {
        if (originalNode == null) {
            return null;
        }
        CGHDefaultMutableTreeNode copy = null;
        if (originalNode instanceof WorkflowDefaultMutableTreeNode) {
            copy = ((WorkflowDefaultMutableTreeNode) originalNode).getCopy();
        } else if (originalNode.getUserObject() != null) {
            // A non-workflow node with a null user object gets no copy, and null is returned.
            copy = new CGHDefaultMutableTreeNode(originalNode.getUserObject().toString(), originalNode.getId(), originalNode.getType(), originalNode.getToolTipText());
        }
        if (copy == null) {
            return null;
        }
        for (int i = 0; i < originalNode.getChildCount(); i++) {
            CGHDefaultMutableTreeNode childNode = (CGHDefaultMutableTreeNode) originalNode.getChildAt(i);
            if (childNode.getUserObject() != null) {
                copy.add(getNodeCopy(childNode));
            }
        }
        return copy;
    }
}
