package com.telvizo.dna.navigator.navigatorDataWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SeperateSessionThread;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This is the abstract class for navigator data construction. It contains a
 * root node, and a boolean stillLoading to show if the loading of the data for
 * the tree is finished or not. The abstract method doJob is specific for each tree
 * node, and any new node needs to add to the tree should write a class that
 * inherates this abstract class.
 */
public abstract class AbstractNavigatorDataWorker {
	/** The root node for the tree */
	public CGHDefaultMutableTreeNode root;
	/**
	 * A boolean flag to determine if the loading of the navigator data is
	 * finished or not. If it's in still loading state, don't need to do another
	 * loading.
	 */
	public boolean stillLoading = false;

	public static boolean isEArrayRefresh = false;

	/** WorkSpace to keep the data of current session items */
	public WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Constructor of the class. The root node for the tree is attached.
	 * 
	 * @param root
	 *            The root node for the tree.
	 */
	public AbstractNavigatorDataWorker(CGHDefaultMutableTreeNode root) {
		this.root = root;
	}

	/**
	 * This is an abstract mehtod need to be overriden by a sub-class of this
	 * class. CGHNavigatorDataWOrker sub-class should finish all necessary
	 * construction work for the navigator data tree with this method.
	 * 
	 * @return boolean Flag if the construction is finished successfully or not.
	 */
	abstract public boolean doJob(CGHDefaultMutableTreeNode root);

	/**
	 * Getter for the navigator tree root node.
	 * 
	 * @return CGHDefaultMutableTreeNode The tree root node.
	 */
	public CGHDefaultMutableTreeNode getRoot() {
		return root;
	}

	/**
	 * Outside workflow mode a new thread is used to construct the tree, and a
	 * stillLoading flag keeps track of the loading process. The tree will be
	 * set to a "Loading" pending node during this loading and the root will be
	 * set changed back to normal when loading finished. Old tree items judged
	 * to be obsolete are removed and new items are compared to old tree items
	 * and will be added if there are no previously added tree items for them.
	 */
	public boolean constructTree() {
		ws = WorkSpace.getInstance();
		// The copy keeps only the root's label, id and type, never its children, so doJob builds
		// the new tree apart from the one the panel shows; compareNodes then merges it into root.
		final CGHDefaultMutableTreeNode copy = new CGHDefaultMutableTreeNode(
				root.getUserObject().toString(), root.getId(), root.getType());

		if (copy != null) {
			if (!CGHUtil.isWorkflowMode()) {
				// Outside workflow mode the build runs on its own thread and constructTree returns
				// true at once, before doJob has finished; callers can watch stillLoading to see
				// if the build is still running.
				new SeperateSessionThread(new Runnable() {
					public void run() {
						stillLoading = true;
						copy.removeAllChildren();
						boolean needCompare = doJob(copy);
						if (needCompare) {
							// Only a true result from doJob merges the new children into root; on
							// false root is left as it was.
							compareNodes(copy, root);
						}
						// remove loading from the nodes
						Set<Map.Entry<String, AbstractNavigatorDataWorker>> set = Navigator
								.getDataWorkerlist().entrySet();
						for (Map.Entry<String, AbstractNavigatorDataWorker> entry : set) {
							// Looks up this worker's key by identity of the map value so the
							// matching panel can be found and its root label reset.
							if (entry.getValue().equals(AbstractNavigatorDataWorker.this)) {
								// get the panel that might be created. Check null
								final AbstractNavigatorPanel panel = Navigator
										.getNavigatorPanel(entry.getKey());
								if (panel != null) {
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											// Strips the "...(Loading)..." marker from both id and
											// label, e.g. "Data...(Loading)..." becomes "Data";
											// the tooltip is set to the cleaned label too.
											root.setId(root.getId().replace(
													"...(Loading)...", ""));
											String tempString = root.getUserObject()
													.toString().replace(
															"...(Loading)...", "");
											root.setUserObject(tempString);
											root.setToolTipText(tempString);
											panel.tree.validate();
											panel.tree.updateUI();
										}
									});
								}
								// Only the first entry that maps to this worker is handled.
								break;

							}
						}
						// Cleared only after the panel update has been queued, not after it has
						// run, since the update runs later on the Swing thread.
						stillLoading = false;
						
					}
				}).start();
				return true;
			} else {
				// In workflow mode the same build and merge run on the calling thread, so root is
				// up to date when this returns.
				copy.removeAllChildren();
				boolean needCompare = doJob(copy);
				if (needCompare) {
					
					compareNodes(copy, root);
				}
				return true;
			}
		}
		return true;

	}

	/**
	 * This method will construct changed array order tree in detached mode 
	 * copy of the detatched root, that contains the updated array order, will 
	 * be replace in the detached copy
	 * 
	 * @return the result of doJob
	 */
	public boolean constructChangedArrayOrderTree() {
		ws = WorkSpace.getInstance();
		CGHDefaultMutableTreeNode root = getRoot();
		CGHDefaultMutableTreeNode copy = new CGHDefaultMutableTreeNode(root
				.getUserObject().toString(), root.getId(), root.getType());
		if (copy != null) {
			// Unlike constructTree, a true result from doJob throws away all of root's children
			// and puts deep copies of the new ones in, keeping the new order instead of merging.
			copy.removeAllChildren();
			boolean needCompare = doJob(copy);
			if (needCompare) {
				int selChildCount = copy.getChildCount();
				root.removeAllChildren();
                for (int select = 0; select < selChildCount; select++) {
                    CGHDefaultMutableTreeNode obsoleteChild = (CGHDefaultMutableTreeNode) copy
                            .getChildAt(select);
                    CGHDefaultMutableTreeNode newNode = getNodeCopy(obsoleteChild);
                    if (newNode != null) {
                        root.add(newNode);
                    }
                }
				
			}
			return needCompare;
		}
		return false;
	}

	/**
	 * Compares all nodes and their children with the newly added nodes, if the
	 * same node is found, it's children will be compared and the children in
	 * the same path will be kept, and then all other nodes which are not in
	 * the same path will be removed. After all obsoleted nodes are removed, the
	 * left newly added are appended.
	 * 
	 * @param copy
	 *            The copied root tree node to be compared and added with.
	 * @param root
	 *            The old tree node which needed to be keep or append to the new
	 *            tree.
	 * @return boolean The flag if the node changed or not.
	 */
	public boolean compareNodes(CGHDefaultMutableTreeNode copy,
			CGHDefaultMutableTreeNode root) {
		int selChildCount = copy.getChildCount();
		boolean isRefreshObsoleteNodes = false;
		Boolean refreshFlag = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.TRACK_ORDER_CHANGED);
		// A full rebuild happens when workspace key 30425 holds TRUE and root is type 23, or
		// always for workflow nodes; otherwise old and new children are merged.
		if ((refreshFlag != null && refreshFlag && root.getType() == 23)||copy instanceof WorkflowDefaultMutableTreeNode) {
			root.removeAllChildren();
				for (int select = 0; select < copy.getChildCount(); select++) {
					CGHDefaultMutableTreeNode obsoleteChild = (CGHDefaultMutableTreeNode) copy.getChildAt(select);
					CGHDefaultMutableTreeNode newNode = getNodeCopy(obsoleteChild);
					if (newNode != null) {
						root.add(newNode);
					}
				}
			isRefreshObsoleteNodes = true;

			// The refresh flag is reset only for type 23, so one full rebuild uses it up.
			if (root.getType() == 23) {
				WorkSpace.getInstance()
						.set(
								CGHWorkspaceKeys.TRACK_ORDER_CHANGED,
								false);
			}
		} else {

			// if not refresh navigator ,then need to compare old navigator node and 
			// new navigator node
			for (int select = 0; select < root.getChildCount(); select++) {
				CGHDefaultMutableTreeNode obsoleteChild = (CGHDefaultMutableTreeNode) root
						.getChildAt(select);
				boolean contains = false;
				for (int i = 0; i < selChildCount; i++) {
					CGHDefaultMutableTreeNode selChild = (CGHDefaultMutableTreeNode) copy
							.getChildAt(i);
					// Matching relies on CGHDefaultMutableTreeNode.equals; a matched old child is
					// kept in place and its own children are merged with the same rules.
					if (obsoleteChild.equals(selChild)) {
						contains = true;
						compareNodes(selChild, obsoleteChild);
						break;
					}
				}
				if (!contains) {
					isRefreshObsoleteNodes = true;
					root.remove(select);
					// Steps back after the removal so the child that moved into this index is not
					// skipped.
					select--;
				}
			}
			// append other new nodes that are not in the obsolete tree
			for (int select = 0; select < copy.getChildCount(); select++) {
				CGHDefaultMutableTreeNode selChild = (CGHDefaultMutableTreeNode) copy
						.getChildAt(select);
				boolean contains = false;
				for (int i = 0; i < root.getChildCount(); i++) {
					CGHDefaultMutableTreeNode obsoleteChild = (CGHDefaultMutableTreeNode) root
							.getChildAt(i);
					if (obsoleteChild.equals(selChild)) {
						contains = true;
						break;
					}
				}
				if (!contains) {
					isRefreshObsoleteNodes = true;
					if (selChild != null && selChild.getUserObject() != null) {
						root.add(getNodeCopy(selChild));
					}
				}
			}
		}

		return isRefreshObsoleteNodes;
	}

	/**
	 * This is a private method to catch EArray copy. Do not call this method in
	 * other places.
	 * 
	 * @param node
	 *            The node to be deep copied.
	 * @return CGHDefaultMutableTreeNode The deep copied node from input node.
	 */
	private CGHDefaultMutableTreeNode getNodeCopy(
			CGHDefaultMutableTreeNode node) {
		CGHDefaultMutableTreeNode selectedNode = null;
		if (node != null) {
			AbstractPersistenceType instance = AbstractPersistenceType
					.getInstance();
			if (node instanceof WorkflowDefaultMutableTreeNode) {
				selectedNode = ((WorkflowDefaultMutableTreeNode) node)
						.getCopy();
			} else if (instance.isEArrayDefaultMutableTreeNode(node))
				selectedNode = instance
						.getCopyOfEArrayTreeNode(node);
			else {
				if (node.getUserObject() != null) {
					selectedNode = new CGHDefaultMutableTreeNode(node
							.getUserObject().toString(), node.getId(), node
							.getType(), node.getToolTipText());
				}
			}
			for (int select = 0; select < node.getChildCount(); select++) {
				CGHDefaultMutableTreeNode selChild = (CGHDefaultMutableTreeNode) node
						.getChildAt(select);
				if (selectedNode != null && selChild.getUserObject() != null) {
					selectedNode.add(getNodeCopy(selChild));
				}
			}
		}
		return selectedNode;
	}
}
