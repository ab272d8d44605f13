/*
 * A JTree for navigator panels that turns mouse and key gestures on its nodes into node-type
 * commands and keeps multi-selection limited to compatible nodes. A mouse release records the
 * selection in static maps, then a right click builds a popup through showPopup and showMenu, a
 * double click runs the node type's double-click command, and a plain or ctrl/shift click reshapes
 * the selection. Enter, Delete and Ctrl+E/C are handled in the key listeners. Every selection
 * change reruns setTreeSelectionCriteria. The static fields are shared by all instances, which
 * lets deSelectOldpath clear a selection left in another tree.
 */
package com.telvizo.dna.navigator;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.dna.navigator.nodetype.AbsrtactMenuItemTypeWorker;
import com.telvizo.dna.navigator.nodetype.ActionObject;
import com.telvizo.dna.navigator.nodetype.MenuItemCommand;
import com.telvizo.dna.navigator.nodetype.NodeMenuItem;
import com.telvizo.dna.navigator.nodetype.NodeMenuItemTypes;
import com.telvizo.dna.navigator.nodetype.NodeType;
import com.telvizo.dna.navigator.nodetype.NodeTypes;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractCheckBoxNodeMenuItemSelector;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuItemSelector;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuSelector;
import com.telvizo.dna.navigator.nodetype.nodeSelector.AbstractNodeSelector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DefaultNavigatorPanelTree extends JTree implements KeyListener {

	private static final long	serialVersionUID		= 5011791603288728677L;
	/**
	 * Built on the first call to showAlertMsg and reused on later calls.
	 */
	private JDialog				alertDlg;
	private WorkSpace			ws						= WorkSpace.getInstance();
	/**
	 * When true, deSelectOldpath merges with or clears the previously recorded selection; when
	 * false it only records.
	 */
	private boolean				deSelectPrevPanelNode	= false;
	/**
	 * Shared by every instance; its keys "tree" and "selPaths" hold the last tree and paths passed
	 * to deSelectOldpath, and each call replaces it with a new map.
	 */
	public static HashMap		prevNodeTreeMap			= null;
	/**
	 * Set true only while a mouse double click is being handled; getIsNodeSelected falls back to
	 * it.
	 */
	public static boolean		isNodeClicked			= false;
	public static String		previousCommand			= "";
	/**
	 * Created on the first mouse release; "selPaths" holds only the path under the cursor, wrapped
	 * in an array, and that path may be null.
	 */
	public static HashMap		currentSelectedNode		= null;

	public DefaultNavigatorPanelTree(TreeModel treemodel) {
		super(treemodel);
		commonApi();
	}

	public DefaultNavigatorPanelTree(CGHDefaultMutableTreeNode node) {
		super(node);
		commonApi();
	}

	/**
	 * Both constructors end here, so every instance gets the custom selection model, the key
	 * listener, the mouse listener and the selection listener.
	 */
	private void commonApi() {

		// Set before the selection listener is added, because that listener is attached to this
		// model; a later replacement of the model would leave setTreeSelectionCriteria
		// unregistered.
		this.setSelectionModel(new DefaultCGHTreeSelectionModel());
		this.setAutoscrolls(true);
		this.addKeyListener(this);
		this.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {

				// path is the row under the cursor and is null over empty space; paths is the
				// current selection and may be null.
				TreePath path = getPathForLocation(e.getX(), e.getY());
				TreePath paths[] = getSelectionPaths();
				if(currentSelectedNode==null){
					currentSelectedNode=new HashMap();
				}
				currentSelectedNode.put("tree", DefaultNavigatorPanelTree.this);
				currentSelectedNode.put("selPaths", new TreePath[]{path});
				// Records the current selection, or the clicked path alone when nothing is
				// selected, so the next call can compare against it.
				if (paths == null) {
					deSelectOldpath(new TreePath[] { path });
				} else {
					deSelectOldpath(paths);
				}

				// If right mouse button clicked
				if (e.getClickCount() == 1
						&& (SwingUtilities.isRightMouseButton(e) || e
								.isPopupTrigger())) {
					// A right click outside a multi-selection narrows the selection to the clicked
					// row, while a right click on one of several selected rows keeps them all. For
					// example, with three rows selected, right-clicking the second leaves paths
					// with three entries, and the popup is built in multi mode.
					if (paths == null || paths.length < 2
							|| !currentPathisOneofManySelectedPath(path, paths)) {
						if (paths != null) {
							getSelectionModel().removeSelectionPath(paths[0]);
						}
						if (path != null) {
							paths = new TreePath[] { path };
							getSelectionModel().setSelectionPath((path));
						} else {
							// Right-clicking empty space leaves paths null, and showPopup then
							// adds no menu.
							paths = null;
						}
					}
					int row = getRowForLocation(e.getX(), e.getY());
					showPopup(e, row, paths);
					return;
				} else if (e.getClickCount() == 2) {
					// The flag is raised only around the handler so that code run by the command
					// sees a node click through getIsNodeSelected.
					setIsNodeSelected(true);
					doubleClickHandler(paths);
					setIsNodeSelected(false);
				} else if (e.isControlDown() || e.isShiftDown()) {
					// control click or shift click computation
					if (paths != null) {
						// if the first value is SingleCell Reference, then
						// de-select
						if (((CGHDefaultMutableTreeNode) ((CGHDefaultMutableTreeNode)paths[0].getLastPathComponent()).getParent())
								.getId().equals("SingleCell References")
								&& (e.isControlDown() || e.isShiftDown())) {
							// When the first selected node's parent has the id "SingleCell
							// References", ctrl or shift cannot extend the selection: every
							// selected path is removed and only the clicked one is selected.
							for (int i = 0; i < paths.length; i++) {
								getSelectionModel().removeSelectionPath(
										paths[i]);
							}
							getSelectionModel().setSelectionPath(path);

						}

					}
				} else if (e.getClickCount() == 1) {
					// reset all selection
					if (paths != null)
						for (int i = 0; i < paths.length; i++) {
							// A plain single click clears every selected path first, so clicking
							// empty space leaves nothing selected.
							getSelectionModel().removeSelectionPath(paths[i]);
						}

					// Select this path
					if (path != null) {
						paths = new TreePath[] { path };
						getSelectionModel().setSelectionPath((path));
					}
				}
			}

			/**
			 * Whether a path was one of the many previously selected paths
			 */
			boolean currentPathisOneofManySelectedPath(TreePath path,
					TreePath paths[]) {

				// TreePath.equals compares the paths component by component, so only the same row
				// counts as a match.
				for (int i = 0; i < paths.length; i++) {
					if (paths[i].equals(path))
						return true;
				}

				return false;
			}

		});
		// Any selection change reruns the validation, whether it comes from the mouse, the
		// keyboard or code. The removeSelectionPath calls inside setTreeSelectionCriteria fire
		// this listener again, so the check repeats on the reduced selection.
		getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				setTreeSelectionCriteria();				
			}
		});
	}

	/**
	 * Returns true only when more than one path is selected and the last node of every path has
	 * type 1001 or 1002. One path, or any other type, gives false. For example, types {1001, 1002}
	 * give true, and {1001, 5} return false at the second entry.
	 */
	private boolean isAllSelectedRecords(TreePath paths[]) {
		boolean flag = false;
		if (paths.length > 1) {
			List allVal = new ArrayList();
			for (TreePath path : paths) {
				allVal.add(((CGHDefaultMutableTreeNode) path
						.getPathComponent(path.getPathCount() - 1)).getType());
			}

			for (Object obj : allVal) {
				if (((Integer) obj).intValue() == 1002
						|| ((Integer) obj).intValue() == 1001)
					flag = true;
				else
					return false;
			}
		}

		return flag;
	}

	/**
	 * Compares every selected path with paths[0]: each must have a parent with the same id, a last
	 * node of the same type and a node of the same type at depth 2. The first mismatch switches to
	 * single selection, drops the offending path and returns. Selections that are all record types
	 * may span different parents.
	 */
	protected void setTreeSelectionCriteria() {

		TreePath paths[] = getSelectionPaths();
		if (paths == null || paths.length < 1)
			return;

		for (int i = 0; i < paths.length; i++) {
			Object arr[] = paths[i].getPath();
			// A path of fewer than two components has no parent to compare; unless every selection
			// is a record, the method stops here, and it drops that path from a multi-selection.
			if ((arr == null || (arr.length < 2)) && !isAllSelectedRecords(paths)) {
				if (paths.length > 1 && (arr != null) && (arr.length >= 1)) {
					getSelectionModel().removeSelectionPath(paths[i]);
				}
				return;
			}

			// Parents are compared by id; at i equal to 0 the first path is compared with itself
			// and always passes.
			CGHDefaultMutableTreeNode firstNode = ((CGHDefaultMutableTreeNode) paths[0]
					.getPathComponent(paths[0].getPathCount() - 2));
			CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) paths[i]
					.getPathComponent(paths[i].getPathCount() - 2);
			if (!treeNode.getId().equals(firstNode.getId())) {
				// For a path under a different parent, if the tree is not yet in single mode and
				// the selection is not all records, the method switches to single mode and drops
				// the path. Otherwise the path skips the type checks below.
				if (getSelectionModel().getSelectionMode() != TreeSelectionModel.SINGLE_TREE_SELECTION
						&& !isAllSelectedRecords(paths)) {
					getSelectionModel().setSelectionMode(
							TreeSelectionModel.SINGLE_TREE_SELECTION);
					if (paths.length > 1) {
						getSelectionModel().removeSelectionPath(paths[i]);
					}
					return;
				} else {
					continue;
				}
			}

			firstNode = (CGHDefaultMutableTreeNode) paths[0]
					.getPathComponent(paths[0].getPathCount() - 1);
			treeNode = (CGHDefaultMutableTreeNode) paths[i]
					.getPathComponent(paths[i].getPathCount() - 1);

			// Same parent but a different node type ends validation through removeSelection.
			if (firstNode.getType() != treeNode.getType()) {
				removeSelection(paths, i);
				return;
			}
			
			// Also check for parent node type
			
			int levelsFirst=paths[0].getPathCount() - 2;
			int levelsCurrent=paths[i].getPathCount() - 2;
			
			if (levelsFirst != 0 && levelsCurrent != 0
					&& (paths[0].getPathCount() - levelsFirst) >= 0
					&& (paths[i].getPathCount() - levelsCurrent) >= 0) {
				CGHDefaultMutableTreeNode levelParentFirst = (CGHDefaultMutableTreeNode) paths[0]
						.getPathComponent(paths[0].getPathCount()
								- levelsFirst);
				CGHDefaultMutableTreeNode levelParentCurrent = (CGHDefaultMutableTreeNode) paths[i]
						.getPathComponent(paths[i].getPathCount()
								- levelsCurrent);
				if (levelParentFirst.getType() != levelParentCurrent
						.getType()) {
					removeSelection(paths, i);
					return;
				}
			}
		}

		// Reached only when every path passed, which restores multi-selection after any earlier
		// switch to single mode.
		getSelectionModel().setSelectionMode(
				TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	/**
	 * Acts only when the mode is not already single: it switches to single mode and removes the
	 * given path if more than one is selected. In single mode it does nothing.
	 */
	void removeSelection(TreePath paths[],int pathPostion) {
		if (this.getSelectionModel().getSelectionMode() != TreeSelectionModel.SINGLE_TREE_SELECTION) {
				this.getSelectionModel().setSelectionMode(
						TreeSelectionModel.SINGLE_TREE_SELECTION);
			if (paths.length > 1) {
				this.getSelectionModel().removeSelectionPath(paths[pathPostion]);
			}
			return;
		}
	}

	/**
	 * Once the check box has been ticked, later calls return at once because the shared
	 * CGHUIManager flag is read first. The dialog is modal, so setVisible(true) blocks until it is
	 * hidden.
	 */
	protected void showAlertMsg() {
		// skip if the user chose not to see this message again
		if (CGHUIManager.dontRepeatMsgOnZScoreSelection)
			return;
		// msg dlg
		if (alertDlg == null) {
			alertDlg = new JDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(6131)
					,true);
			JComponent jp = (JComponent) alertDlg.getContentPane();
			jp.setLayout(new GridBagLayout());
			jp.add(
					new JLabel(CGHMessages
							.getMessage(6237)),
					new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(15, 30, 5, 30),
							0, 0));

			JCheckBox cb = new JCheckBox(
					CGHMessages
							.getMessage(6238));
			cb.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent ae) {
					// The shared flag follows every toggle of the box, not only its state when the
					// dialog closes.
					CGHUIManager.dontRepeatMsgOnZScoreSelection = ((JCheckBox) ae
							.getSource()).isSelected();
				}
			});
			jp.add(cb, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(0, 30, 10, 0), 0, 0));

			JButton cancel = new JButton(
					CGHMessages
							.getMessage(5122));
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Hiding instead of disposing keeps the dialog for the next showAlertMsg call.
					alertDlg.setVisible(false);
				}
			});
			jp.add(cancel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
					new Insets(0, 0, 10, 30), 0, 0));

			alertDlg.pack();
			alertDlg.setLocationRelativeTo(CGHUIManager.frame);
		}

		alertDlg.setVisible(true);
	}

	// key press
	public void keyPressed(KeyEvent e) {
		TreePath paths[] = getSelectionPaths();
		// control key

		if (e.isControlDown()) {
			// at least one should be selected
			if (paths == null || paths.length < 1)
				return;
			// Ctrl+E and Ctrl+C act only on the first selected node.
			CGHDefaultMutableTreeNode mNode = (CGHDefaultMutableTreeNode) paths[0]
					.getLastPathComponent();

			if (e.getKeyCode() == KeyEvent.VK_E) {
				// After expanding, a workspace flag chosen by the node's type code records the
				// expanded state; other type codes leave the workspace unchanged.
				CGHUtil.expandOrCollaseNode(this, paths[0], mNode, true);
				int mType = mNode.getType();

				// set expand flags
				if (mType == 1000)
					ws.set(CGHWorkspaceKeys.IS_ARRAY_DATA_NODE_EXPANDED,
							true);
				else if (mType == 32)
					ws.set(CGHWorkspaceKeys.IS_PROBE_ID_LISTS_NODE_EXPANDED, true);
				else if (mType == 23)
					ws.set(CGHWorkspaceKeys.IS_TRACKS_NODE_EXPANDED, true);
				else if (mType == 20)
					ws.set(CGHWorkspaceKeys.IS_GENELISTS_NODE_EXPANDED, true);
				else if (mType == 30)
					ws.set(CGHWorkspaceKeys.IS_GENOTYPE_REFERENCES_NODE_EXPANDED, true);
				else if (mType == 34)
					ws.set(CGHWorkspaceKeys.IS_SPIKEIN_NODE_EXPANDED, true);
				else if (mType == 36)
					ws.set(CGHWorkspaceKeys.IS_SINGLECELL_REFERENCES_NODE_EXPANDED, true);
			} else if (e.getKeyCode() == KeyEvent.VK_C) {
				// The collapse path mirrors the expand branch, clearing the matching workspace
				// flags.
				CGHUtil.expandOrCollaseNode(this, paths[0], mNode, false);
				int mType = mNode.getType();

				// set expand flags
				if (mType == 1000)
					ws.set(CGHWorkspaceKeys.IS_ARRAY_DATA_NODE_EXPANDED,
							false);
				else if (mType == 32)
					ws.set(CGHWorkspaceKeys.IS_PROBE_ID_LISTS_NODE_EXPANDED, false);
				else if (mType == 23)
					ws.set(CGHWorkspaceKeys.IS_TRACKS_NODE_EXPANDED, false);
				else if (mType == 20)
					ws.set(CGHWorkspaceKeys.IS_GENELISTS_NODE_EXPANDED, false);
				else if (mType == 30)
					ws.set(CGHWorkspaceKeys.IS_GENOTYPE_REFERENCES_NODE_EXPANDED, false);
				else if (mType == 34)
					ws.set(CGHWorkspaceKeys.IS_SPIKEIN_NODE_EXPANDED, false);
			}
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (paths == null || paths.length < 1)
				return;
			// entries directly under Array Data are expanded instead of opened
		    if(paths[0].getPathCount() == 3 && paths[0].getPathComponent(1).toString().equals("Array Data")) {
		    	 CGHDefaultMutableTreeNode mNode = (CGHDefaultMutableTreeNode) paths[0]
		    	                 					.getLastPathComponent();
		    	CGHUtil.expandOrCollaseNode(this, paths[0], mNode, true);
		        return;
		    }
				
			// The selection is stored in the workspace before the component registered as
			// "view_EntityViewPanel" is displayed. Any exception is printed and not rethrown.
			ws.set(CGHWorkspaceKeys.SELECTED_NODE, paths);
			try {
				CGHUIManager.getInstance()
						.getCGHComponent("view_EntityViewPanel").display();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// key release

	public void keyReleased(KeyEvent e) {
		// delete
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			// Other key releases record the current selection through deSelectOldpath, so keyboard
			// navigation updates prevNodeTreeMap just as clicks do.
			deleteNodeBelow();
		} else {
			TreePath[] paths = getSelectionPaths();
			if (paths != null) {
				deSelectOldpath(paths);
			}
		}
	}

	/**
	 * Uses the node type of the first selected path and runs its "Delete" menu command with the
	 * tree and every selected path as context. SELECTED_NODE is written before the checks, even
	 * when no delete command exists.
	 */
	private void deleteNodeBelow() {
		TreePath[] paths = getSelectionPaths();
		if (paths == null || paths.length < 1)
			return;
		ws.set(CGHWorkspaceKeys.SELECTED_NODE, paths);
		Object arr[] = paths[0].getPath();
		if ((arr == null || (arr.length < 2)))
			return;
		// get the node type
		int mType = ((CGHDefaultMutableTreeNode) arr[arr.length - 1]).getType();
		NodeType nodeType = NodeTypes.getInstance().getNodeType(mType);
		// get the context
		HashMap hm = new HashMap();
		// set the tree and selpaths
		hm.put("tree", this);
		hm.put("selPaths", paths);
		// check for delete menu item
		MenuItemCommand cmd = nodeType.getMenuItemCommand("Delete");
		// if del menu not avail , then simply return
		if (cmd == null)
			return;

		ActionObject actObj = new ActionObject(cmd, hm);
		// The selection is cleared from the workspace and the tree only when execute reports
		// success.
		if (actObj.execute()) {
			ws.set(CGHWorkspaceKeys.SELECTED_NODE, null);
			this.getSelectionModel().setSelectionPath(null);
		}
	}

	/**
	 * Required by KeyListener; typed keys need no handling.
	 */
	public void keyTyped(KeyEvent e) {
	}

	// show popup menu
	protected void showPopup(MouseEvent e, int selRow, TreePath paths[]) {
		// The event source is the tree, and the menu appears at the click point relative to it.
		JComponent c = (JComponent) e.getSource();

		JPopupMenu pMenu = new JPopupMenu();

		// get the node type
		if (paths != null) {

			// Written before showMenu because showMenu reads the selection from the workspace, not
			// from the paths argument.
			ws.set(CGHWorkspaceKeys.SELECTED_NODE, paths);
			Object arr[] = paths[0].getPath();
			if ((arr == null || (arr.length < 1)))
				return;
			int mType = ((CGHDefaultMutableTreeNode) arr[arr.length - 1])
					.getType();

			showMenu(NodeTypes.getInstance().getNodeType(mType), pMenu);
			pMenu.show(c, e.getX(), e.getY());
		}
	}

	/**
	 * Builds a context map of the tree and the paths from the workspace and publishes it to the
	 * selector base classes. For "dynamic" node types, a selector created by class name may veto
	 * the menu. Each entry of the node type's menu item map is then handed to a worker class that
	 * adds it to the popup.
	 */
	private void showMenu(NodeType nodeType, JPopupMenu menu) {
		HashMap hm = new HashMap();
		boolean isMulti = false;
		TreePath[] paths = (TreePath[]) ws
				.get(CGHWorkspaceKeys.SELECTED_NODE);
		if (paths == null || paths.length < 1)
			return;
		if (paths[0] == null)
			return;

		if (paths.length > 1)
			isMulti = true;
		// set the tree and selpaths
		hm.put("tree", this);
		hm.put("selPaths", paths);

		String nodeMenuCategory = nodeType.getType();
		// dynamic node types decide through their selector whether a menu is shown
		AbstractNodeSelector.setProperties(hm);
		if (nodeMenuCategory.equalsIgnoreCase("dynamic")) {
			String className = nodeType.getClassName();
			Object nodeSelObj = null;
			try {
				Class nodeSelClz = Class.forName(className);
				nodeSelObj = nodeSelClz.newInstance();

				if (nodeSelObj instanceof AbstractNodeSelector) {
					AbstractNodeSelector nodeSelector = (AbstractNodeSelector) nodeSelObj;
					// check if menu is allowed for particular node type
					if (!nodeSelector.isMenuShowable())
						return;
					// if menu is allowed for particular node type but data is
					// not allowed, then make that particular menu/menu item
					// disabled
					nodeSelector.initData();
				}
			} catch (ClassNotFoundException e) {
				// A reflection failure is printed, and the menu is built as though the type had no
				// selector.
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		HashMap subCategoryMap = nodeType.getMenuItemMap();
		if (subCategoryMap == null || subCategoryMap.size() <= 0) {
			return;
		}

		int subNodeCount = subCategoryMap.size();

		AbstractNodeMenuSelector.setProperties(hm);
		AbstractNodeMenuItemSelector.setProperties(hm);
		AbstractCheckBoxNodeMenuItemSelector.setProperties(hm);
		// Entries are looked up by the keys 1 to size, so the menu order follows those keys. Each
		// value is an array holding a menu item type name at index 0 and the NodeMenuItem at index
		// 1.
		for (int i = 1; i <= subNodeCount; i++) {
			// subcategory value as object array
			Object subMenuItemValue[] = (Object[]) subCategoryMap.get(i);
			String menuItemWorker = NodeMenuItemTypes
					.getMenuItemType((String) subMenuItemValue[0]).getWorkerClassName();
			Object subMenuItemValueObj = subMenuItemValue[1];
			// check for menuitem security
			if ((nodeType.getName().equals(
					"SMU_NODE_TYPE_ARRAY") || nodeType
					.getName().equals(
							"SMU_NODE_TYPE_FILE"))
					&& !UserPrivilegesUtil
							.isCurrentUserHasPrvlg("Delete Records/Array Data")
					&& (((NodeMenuItem) subMenuItemValueObj).getName().equals(
							"Delete records")
							|| ((NodeMenuItem) subMenuItemValueObj).getName()
									.equals("Delete Design(s)") || ((NodeMenuItem) subMenuItemValueObj)
							.getName().equals("Set Default Design"))) {
				// Without the privilege, only these three named items are left out, and only for
				// the two node types named above.
				continue;
			}
			try {
				// A new worker is created for each item; a class that does not extend
				// AbsrtactMenuItemTypeWorker adds nothing.
				Class clz = Class.forName(menuItemWorker);
				Object menuItemWorkerObj = clz.newInstance();
				if (menuItemWorkerObj instanceof AbsrtactMenuItemTypeWorker) {
					AbsrtactMenuItemTypeWorker menuItemWorker1 = (AbsrtactMenuItemTypeWorker) menuItemWorkerObj;
					menuItemWorker1
							.addToPopupMenu(menu, subMenuItemValueObj, hm,
									isMulti);
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * de select the previous tree paths
	 */

	public void deSelectOldpath(TreePath[] paths) {

		// With the flag on and a previous record, a previous record from this same tree is merged:
		// the old paths come first, then the new ones. For example, old [A] and new [B] are
		// recorded as [A, B], duplicates included. A previous record from another tree has its
		// paths deselected there, and that tree is repainted.
		if (deSelectPrevPanelNode && prevNodeTreeMap != null) {
			Object storedPaths = prevNodeTreeMap.get("selPaths");
			if (storedPaths != null) {
				TreePath prevPath[] = (TreePath[]) storedPaths;
				DefaultNavigatorPanelTree prevTree = (DefaultNavigatorPanelTree) prevNodeTreeMap
						.get("tree");
				if (prevTree != null) {
					if (prevTree.equals(this)) {
						List prevPathsList = new ArrayList(Arrays
								.asList(prevPath));
						for (int i = 0; i < paths.length; i++) {
							prevPathsList.add(paths[i]);
						}
						paths = (TreePath[]) prevPathsList
								.toArray(new TreePath[] {});
					} else {
						if (prevPath.length > 0) {
							for (int i = 0; i < prevPath.length; i++) {
								prevTree.removeSelectionPath(prevPath[i]);
							}
						}
						prevTree.repaint();
					}

				}
			}
		}

		HashMap hm = new HashMap();
		// Recording happens whether or not the flag is set, and a fresh map replaces the shared
		// one.
		prevNodeTreeMap = new HashMap();
		hm.put("tree", this);
		hm.put("selPaths", paths);

		prevNodeTreeMap.put("tree", this);
		prevNodeTreeMap.put("selPaths", paths);
	}

	/**
	 * get double clk command and execute
	 */
	public void doubleClickHandler(TreePath paths[]) {

		HashMap hm = new HashMap();

		// Null paths return before the workspace is touched; otherwise SELECTED_NODE is set even
		// when the node type has no double-click command.
		if (paths == null)
			return;
		ws.set(CGHWorkspaceKeys.SELECTED_NODE, paths);
		// set the tree and selpaths
		hm.put("tree", this);
		hm.put("selPaths", paths);

		Object arr[] = paths[0].getPath();
		if ((arr == null || (arr.length < 1)))
			return;

		// get the node type
		int mType = ((CGHDefaultMutableTreeNode) arr[arr.length - 1]).getType();
		NodeType nodeType = NodeTypes.getInstance().getNodeType(mType);

		// if node type id null , simply return
		if (nodeType == null)
			return;

		// get the command
		MenuItemCommand cmd = nodeType.getDoubleClkCmd();
		if (cmd == null)
			return;
		// execute on the command
		ActionObject actObj = new ActionObject(cmd, hm);
		actObj.execute();
	}

	public boolean isDeSelectPrevPanelNode() {
		return deSelectPrevPanelNode;
	}

	/**
	 * Enables the cross-tree clearing and merging in deSelectOldpath for this instance only.
	 */
	public void setDeSelectPrevPanelNode(boolean deSelectPrevPanelNode) {
		this.deSelectPrevPanelNode = deSelectPrevPanelNode;
	}
	
	/**
	 * Returns true whenever CGHUIManager has a current command, storing that command's name in
	 * previousCommand; otherwise it returns the double-click flag.
	 */
	public static boolean getIsNodeSelected() {
		CGHUIManager cGHUIManager = CGHUIManager.getInstance();
		if(cGHUIManager.getCurrentCommand()!=null){
			previousCommand=cGHUIManager.getCurrentCommand().getName();
			return true;
		}
		return isNodeClicked;
	}
	
	/**
	 * Static, so the flag is shared by every tree instance.
	 */
	public static void setIsNodeSelected(boolean isNodeClicked) {
		DefaultNavigatorPanelTree.isNodeClicked = isNodeClicked;
	}
}
