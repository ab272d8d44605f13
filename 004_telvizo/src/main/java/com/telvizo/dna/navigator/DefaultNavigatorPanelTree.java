/*
 * Provides a navigator JTree that manages node selection, popup menus, double-click commands, drag
 * and drop between nodes, and keyboard shortcuts, driving all node behaviour through the NodeType
 * looked up from each node's integer type. Mouse releases first record the clicked path in the
 * static currentSelectedNode and prevNodeTreeMap maps, which all instances share. They then either
 * build a popup, run the node type's double-click command, or reduce a group selection to one
 * node. A selection listener re-validates every change so multi-selections stay under one parent
 * and one node type. Popup, double-click and delete store the selected paths in WorkSpace slot 0
 * before running commands, and showMenu reads them back from there.
 */
package com.telvizo.dna.navigator;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.NodeTransferHandler;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker;
import com.telvizo.dna.navigator.nodetype.AbsrtactMenuItemTypeWorker;
import com.telvizo.dna.navigator.nodetype.ActionObject;
import com.telvizo.dna.navigator.nodetype.MenuItemCommand;
import com.telvizo.dna.navigator.nodetype.NodeMenuItemTypes;
import com.telvizo.dna.navigator.nodetype.NodeType;
import com.telvizo.dna.navigator.nodetype.NodeTypes;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractCheckBoxNodeMenuItemSelector;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuItemSelector;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuSelector;
import com.telvizo.dna.navigator.nodetype.nodeSelector.AbstractNodeSelector;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * Navigator panel tree with drag and drop, popup menu and keyboard support.
 * 
 */
public class DefaultNavigatorPanelTree extends JTree implements
        DropTargetListener, KeyListener {

    private static final long serialVersionUID = 5011791603288728677L;
    /**
     * Shared by all instances; debug level for an unavailable transferable, warn level for flavor
     * and I/O failures during drag and drop, and info level around the tree rebuild after a drop.
     */
    private static Logger objLogger = Logger
            .getLogger(DefaultNavigatorPanelTree.class.getName());
    /**
     * Slot 0 is written with the selected paths by showPopup, doubleClickHandler and
     * deleteNodeBelow, read back by showMenu, and reset to null after a successful delete.
     */
    private WorkSpace ws = WorkSpace.getInstance(); // to keep the selections;
    /**
     * Created on the first showAlertMsg call and reused afterwards, so the checkbox keeps its
     * state between showings.
     */
    private javax.swing.JDialog alertDlg;
	/**
	 * When true, deSelectOldpath clears the selection another tree recorded in prevNodeTreeMap; it
	 * starts false, so trees keep their selections until the setter enables it.
	 */
	private boolean deSelectPrevPanelNode	= false;
	/**
	 * Static and shared by every instance: holds "tree" and "selPaths" for the last selection
	 * passed to deSelectOldpath, and stays null until the first such call.
	 */
	public static  HashMap prevNodeTreeMap	= null;
	
	/*
	 *  Set while a node double click is being handled
	 */
	public static boolean isNodeClicked =  false;
	
	/**
	 * Starts empty, so the first command name other than SWITCH_CONTEXT seen by getIsNodeSelected
	 * counts as new.
	 */
	public static String previousCommand = "";
	
	/*
	 *  contains selected Tree and path
	 */
	public static HashMap currentSelectedNode = null;
	
	/**
     * Creates the tree for the given root.
     * 
     * @param root
     *            TreeNode
     */
    public DefaultNavigatorPanelTree(final TreeNode root) {
	    
        super(root);
        // Passing the tree as the listener routes dragOver and drop events to the methods below;
        // the DropTarget constructor attaches itself to this component.
        DropTarget dt = new DropTarget(this, this);
        dt.setActive(true);
        // The custom model is installed before the selection listener at the end of this
        // constructor is added, so that listener is registered on this model; replacing the model
        // later would leave the validation behind.
        setSelectionModel(new DefaultCGHTreeSelectionModel());
        // dragOver and drop expect the transferable to yield a TreePath[] under
        // DataFlavor.stringFlavor and cast it directly.
        setTransferHandler(new NodeTransferHandler());
        setDragEnabled(true);
        setAutoscrolls(true);
        addKeyListener(this);
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                // Runs on every mouse move, so the hand cursor follows the pointer over matching
                // nodes.
                changeCursor(e);
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                // A drag with nothing selected exports nothing; otherwise the export uses COPY,
                // the same action dragOver and drop accept.
                if (getSelectionCount() <= 0) {
                    return;
                }
                JComponent c = (JComponent) e.getSource();
                TransferHandler handler = c.getTransferHandler();
                handler.exportAsDrag(c, e, TransferHandler.COPY);
            }
        });
        
        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                
            	// Outside any row, row is -1 and path is null; both are passed on unchanged.
            	int row = getRowForLocation(e.getX(), e.getY());
                TreePath path = getPathForLocation(e.getX(), e.getY());
                TreePath[] paths = getSelectionPaths();
                
                // Created lazily and overwritten on every release with this tree and a one-element
                // array holding the path under the cursor, which may be a null element.
                if(currentSelectedNode == null)
                	currentSelectedNode = new HashMap();
                
                currentSelectedNode.put("tree", DefaultNavigatorPanelTree.this);
                currentSelectedNode.put("selPaths", new TreePath[]{path});
                // With no selection the clicked path, possibly null, is recorded instead, so
                // prevNodeTreeMap always reflects this release.
                if (paths == null) {
                    deSelectOldpath(new TreePath[]{path});
                } else {
                    deSelectOldpath(paths);
                }

                // Right button or platform popup trigger; only a single click opens the popup.
                if ((SwingUtilities.isRightMouseButton(e))
                        || e.isPopupTrigger()) {
                	
                    if (e.getClickCount() == 1) {
                        // A multi-selection survives only when the right click lands on one of its
                        // paths: with A and B selected, right-clicking B keeps both for the popup,
                        // while right-clicking C replaces the selection with C alone.
                        if (paths == null || paths.length < 2
                                || !currentPathisOneofManySelectedPath(path, paths)) {
                            if (paths != null) {
                                // Only paths[0] is removed explicitly; setSelectionPath below
                                // replaces the rest of the selection anyway.
                                getSelectionModel().removeSelectionPath(
                                        paths[0]);
                            }
                            if (path != null) {
                                paths = new TreePath[1];
                                paths[0] = path;
                                getSelectionModel().setSelectionPath(path);
                            } else {
                            	// Right-clicking empty space passes null, so showPopup returns
                            	// without showing a menu.
                            	paths = null;
                            }
                        }
                        showPopup(e, row, paths);
                    }
                } else if (e.getClickCount() == 2) {
                	
                	// The flag brackets the double-click command so getIsNodeSelected reports true
                	// while that command runs.
                	isNodeClicked =  true;
                	
                    doubleClickHandler(e, row, paths);
                    
                    isNodeClicked =  false;
                    
                } else if (!e.isControlDown() && !e.isShiftDown() 
                		&& e.getClickCount() == 1) {
                	
                    //unselect if selcted as a group
                    if (paths != null) {
                        // A plain single click collapses any group selection to the clicked node;
                        // Ctrl and Shift clicks skip this branch, so the JTree's own multi-select
                        // result stands.
                        for (int i = 0; i < paths.length; i++) {
                            DefaultNavigatorPanelTree.this.getSelectionModel()
                                    .removeSelectionPath(paths[i]);
                        }
                    }
                    // Clicking empty space leaves nothing selected after the removals above.
                    if(path != null){
                        paths = new TreePath[1];
                        paths[0] = path;
                        DefaultNavigatorPanelTree.this.getSelectionModel().setSelectionPath(path);
                    }
                }
            }

            // Linear scan using TreePath.equals, which compares the path components element by
            // element.
            boolean currentPathisOneofManySelectedPath(TreePath path, TreePath[] paths) {
                for (int i = 0; i < paths.length; i++) {
                    if (paths[i].equals(path)) {
                        return true;
                    }
                }
                return false;
            }
            
        });
        getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Every selection change, whether from mouse, keyboard or code, is checked against
                // the same-parent and same-type rules.
                setTreeSelectionCriteria();
            }
        });
    }

    /**
     * handle changing of cursor. 
     * @param me
     */
    private void changeCursor(MouseEvent me) {
        // The closest path is used, so hovering below the last row still maps to the last row;
        // path is null only for an empty tree.
        TreePath path = getClosestPathForLocation(me.getX(), me.getY());
        if (path == null) {
            return;
        }
        Object lastNodeComp[] = path.getPath();
        // Only a node of type 7 whose display text equals the selected experiment's name gets the
        // hand cursor; every other case falls through to the default cursor.
        if (((CGHDefaultMutableTreeNode) lastNodeComp[lastNodeComp.length - 1])
                .getType() == 7) {
            Experiment experiment = ws.getSelectedExperiment();
            if (experiment == null) {
                return;
            }

            if (experiment.getName().equals(lastNodeComp[lastNodeComp.length - 1].toString())) {
                setCursor(new Cursor(Cursor.HAND_CURSOR));
                return;
            }
        }
        // The tooltip is cleared on each move that does not hit the matching node.
        setToolTipText("");
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * PURPOSE: Checks if tree nodes selected is of same parent and same node
     * type. If not there will no selection of node done.
     */
    protected void setTreeSelectionCriteria() {
    	
        TreePath[] selNodes = getSelectionPaths();
        if(selNodes == null || selNodes.length < 1){
            return;
        }

        // Each selected path is compared against selNodes[0]; at tCount 0 the first path is
        // compared with itself, so it always passes.
        for (int tCount = 0; tCount < selNodes.length; tCount++) {

        	Object p[] = selNodes[tCount].getPath();
        	// A root-only path in a group selection is dropped; the return leaves the selection
        	// mode unchanged.
        	if(p == null || p.length < 2){
            	if (selNodes.length > 1 && p.length >= 1) {
                    getSelectionModel().removeSelectionPath(selNodes[tCount]);
                }
                return;
            }
        	
            // The parent is the component at pathCount - 2, the one just above the selected node.
            Object curParent = ((CGHDefaultMutableTreeNode) selNodes[0]
                    .getPathComponent(selNodes[0].getPathCount() - 2));
            Object nextParent = ((CGHDefaultMutableTreeNode) selNodes[tCount]
                    .getPathComponent(selNodes[tCount].getPathCount() - 2));
            /*
             * Checking the parent of first and second selected Node As for now
             * Selection is allowed only for a selected parent.
             */
            if (!((CGHDefaultMutableTreeNode) nextParent).getId().equals(
                    ((CGHDefaultMutableTreeNode) curParent).getId())) {
                // Parents differ when their getId values are not equal, for example two leaves
                // under different folders; the tree then switches to single selection and drops
                // the newer path.
                if (getSelectionModel().getSelectionMode() != TreeSelectionModel.SINGLE_TREE_SELECTION) {
                    getSelectionModel().setSelectionMode(
                            TreeSelectionModel.SINGLE_TREE_SELECTION);
                    /*
                     * due to its default nature the node which is pointed /
                     * clicked should remain selected.
                     */
                    if (selNodes.length > 1) {
                        getSelectionModel().removeSelectionPath(selNodes[tCount]);
                    }
                    
                    // When the mode is already single this return is skipped and the loop moves on
                    // to the next path.
                    return;
                }
            } 
            else {
                // Same parent, so the selected nodes themselves must share a type.
                CGHDefaultMutableTreeNode firstNode = (CGHDefaultMutableTreeNode) selNodes[0]
                        .getPathComponent(selNodes[0].getPathCount() - 1);
                CGHDefaultMutableTreeNode nextNode = ((CGHDefaultMutableTreeNode) selNodes[tCount]
                        .getPathComponent(selNodes[tCount].getPathCount() - 1));
                /*
                 * If the Node types are different it will stop the node
                 * selection.
                 */
                if (firstNode.getType() != nextNode.getType()) {
                    removeSelection(selNodes, tCount);
                    return;
                }

                //check if the path are having same parents;
                int curPathIndex = selNodes[0].getPathCount() - 2;
                // Since both indexes are pathCount - 2, pathCount - index is always 2, so the
                // lookups below read component 2 of each path and the >= 0 tests always hold.
                int nexPathIndex = selNodes[tCount].getPathCount() - 2;
                
                // The guard therefore only requires paths longer than two components; for
                // root/A/B/leaf it compares B with the other path's component 2.
                if(curPathIndex != 0 && nexPathIndex != 0 &&
                		(selNodes[0].getPathCount() - curPathIndex) >=0 &&
                		(selNodes[tCount].getPathCount() - nexPathIndex) >=0 ){
                    CGHDefaultMutableTreeNode curFirstNode = (CGHDefaultMutableTreeNode) selNodes[0].getPathComponent(selNodes[0].getPathCount() - curPathIndex);
                    CGHDefaultMutableTreeNode nexFirstNode = (CGHDefaultMutableTreeNode) selNodes[tCount].getPathComponent(selNodes[tCount].getPathCount() - nexPathIndex);
                    
                    CGHDefaultMutableTreeNode temp = (CGHDefaultMutableTreeNode) selNodes[tCount].getPathComponent(selNodes[tCount].getPathCount() - 1);
                    // A selected node of type 7 is exempt from this check; otherwise the
                    // component-2 ancestors must share a type.
                    if (temp.getType() != 7 && curFirstNode.getType() != nexFirstNode.getType()) {
                        removeSelection(selNodes, tCount);
                        return;
                    }
                }

            }
        }
        // Reached only when every path passes, so a single mode forced by an earlier failure is
        // lifted once the selection is valid again.
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

    }

    /**
     * PURPOSE: To remove from set of selections, the new selection node.
     * 
     * @param selNodes
     *            array of selections
     * @param index
     *            current selection index.
     */
    void removeSelection(final TreePath[] selNodes, int index) {

        // Switches to single selection and drops the path at index from a group; if the mode is
        // already single, it does nothing.
        if (getSelectionModel().getSelectionMode() != TreeSelectionModel.SINGLE_TREE_SELECTION) {
            getSelectionModel().setSelectionMode(
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
            /*
             * due to its default nature the node which is pointed / clicked
             * should remain selected.
             */
            if (selNodes.length > 1) {
                getSelectionModel().removeSelectionPath(selNodes[index]);
            }
           
            return;
        }

    }
    
    public void paintComponent(Graphics g) {
        // Any exception thrown while painting is caught and discarded, so it does not propagate
        // out of the paint call.
        try { 
        	super.paintComponent(g); 
        } 
        
        catch (Exception ex) { 
        }
    }

    protected void showAlertMsg() {
		// Once the user ticks the checkbox, this global flag makes every later call return at
		// once.
		if (CGHUIManager.dontRepeatMsgOnZScoreSelection) {
			return;
		}
		if (alertDlg == null) {
			// The dialog is modal, so setVisible(true) below blocks until the button hides it.
			alertDlg = new javax.swing.JDialog(CGHUIManager.frame, CGHMessages.getMessage(6131), true);

			JComponent pane = (JComponent) alertDlg.getContentPane();
			pane.setLayout(new GridBagLayout());
			pane.add(new JLabel(CGHMessages.getMessage(6237)),
					new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.NONE, new Insets(15, 30, 5, 30),
							0, 0));

			JCheckBox cb = new JCheckBox(CGHMessages.getMessage(6238));
			cb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The flag follows the checkbox live, so unticking it before closing
					// re-enables the message.
					CGHUIManager.dontRepeatMsgOnZScoreSelection = ((JCheckBox) e
							.getSource()).isSelected();
				}
			});

			pane.add(cb, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(0, 30, 10, 0), 0, 0));

			JButton btn = new JButton(CGHMessages.getMessage(5122));
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					alertDlg.setVisible(false);
				}
			});
			pane.add(btn, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
					new Insets(0, 0, 10, 30), 0, 0));
			alertDlg.pack();
			alertDlg.setLocationRelativeTo(CGHUIManager.frame);
		}
		// Shown on every call that gets past the flag, reusing the dialog built earlier.
		alertDlg.setVisible(true);
	}

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    /*
     * Accepts the drag only if every dragged node type allows the node type
     * under the cursor as a target.
     */
    public void dragOver(DropTargetDragEvent dtde) {
        Point location = dtde.getLocation();
        getClosestRowForLocation(location.x, location.y);
        boolean accept = false;
        // The type of the node closest to the cursor is the drop target type checked against each
        // dragged node's target map.
        int type = ((CGHDefaultMutableTreeNode) (getClosestPathForLocation(
                location.x, location.y)).getLastPathComponent()).getType();
        Transferable tr = null;

        try {
            // Fetching the transferable can fail when the drag leaves the component; it then stays
            // null and the event is left alone.
            tr = dtde.getTransferable();
        } catch (Exception e) { // Transferable can be null when exiting the
            // drag.
            objLogger.debug(e);
        }

        try {
            if (tr == null) {
                return;
            }
            TreePath[] tPaths = (TreePath[]) tr
                    .getTransferData(DataFlavor.stringFlavor);
            HashMap thisMap = null;
            // Every dragged node's NodeType must list the target type as a key in its target map;
            // the loop stops at the first node that does not. Dragging nodes of types 3 and 5 onto
            // type 9 is accepted only if both maps contain key 9.
            for (int tCount = 0; tCount < tPaths.length; tCount++) {
                thisMap = NodeTypes.getNodeType(
                        ((CGHDefaultMutableTreeNode) (tPaths[tCount])
                                .getLastPathComponent()).getType())
                        .getTargetNodeTypeMap();
                if (thisMap != null && thisMap.size() > 0) {
                    Set targetSet = thisMap.keySet();
                    Iterator it = targetSet.iterator();
                    while (it.hasNext()) {
                        if (((Integer) it.next()).intValue() == type) {
                            accept = true;
                            break;
                        } else {
                            accept = false;
                        }

                    }
                    if (!accept) {
                        break;
                    }
                } else {
                    accept = false;
                }
            }
            // An empty path array leaves accept false, so the drag is rejected.
            if (!accept) {
                dtde.rejectDrag();
                return;
            }

            // COPY matches the action used by exportAsDrag in the constructor.
            dtde.acceptDrag(DnDConstants.ACTION_COPY);

        } catch (UnsupportedFlavorException ufe) {
            // On these failures the drag is neither accepted nor rejected here; only a warning is
            // logged.
            objLogger
                    .warn(new CGHException(0,
                            ufe).toString());
        } catch (IOException ioe) {
            objLogger.warn(new CGHException(0, ioe)
                    .toString());
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /*
     * Executes the target command for the dropped nodes and rebuilds the
     * experiment tree.
     */
    public void drop(DropTargetDropEvent dtde) {
        // objMap carries the drop target path, this tree and the transferable to the command that
        // handles the drop.
        HashMap objMap = new HashMap();
        boolean accept = false;
        MenuItemCommand cmd = null;
        Point location = dtde.getLocation();
        getClosestRowForLocation(location.x, location.y);
        objMap.put("selPath", getClosestPathForLocation(location.x, location.y));
        objMap.put("tree", this);
        int type = ((CGHDefaultMutableTreeNode) (getClosestPathForLocation(
                location.x, location.y)).getLastPathComponent()).getType();
        Transferable tr = null;

        try {
            tr = dtde.getTransferable();
        } catch (Exception e) {
            objLogger.debug(e);
        }

        try {
            if (tr == null) {
                return;
            }
            // The drop is accepted before validation; a failed check is reported through
            // dropComplete(false) instead.
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
            objMap.put("TransferableObj", tr);
            TreePath[] tPaths = (TreePath[]) tr
                    .getTransferData(DataFlavor.stringFlavor);
            HashMap thisMap = null;
            for (int tCount = 0; tCount < tPaths.length; tCount++) {
                thisMap = NodeTypes.getNodeType(
                        ((CGHDefaultMutableTreeNode) (tPaths[tCount])
                                .getLastPathComponent()).getType())
                        .getTargetNodeTypeMap();
                if (thisMap != null && thisMap.size() > 0) {
                    Set targetSet = thisMap.keySet();
                    Iterator it = targetSet.iterator();
                    while (it.hasNext()) {
                        Integer tempObj = (Integer) it.next();
                        if (tempObj.intValue() == type) {
                            // The command is the map value stored under the target type; with
                            // several dragged nodes, the command from the last node checked is the
                            // one executed.
                            cmd = (MenuItemCommand) thisMap.get(tempObj);
                            accept = true;
                            break;
                        } else {
                            accept = false;
                        }
                    }

                    if (!accept) {
                        break;
                    }
                } else {
                    accept = false;
                }
            }
            if (!accept) {
                objLogger.debug("drop rejected");
                dtde.dropComplete(false);
                return;
            }
            ActionObject workEx = new ActionObject(cmd, objMap);
            // The command runs synchronously on the event thread before the tree is rebuilt.
            workEx.execute();
            // Refresh the experiment tree after drag and drop
            HashMap workerlist = Navigator.getDataWorkerlist();
            if (workerlist != null) {
                AbstractNavigatorDataWorker worker = (AbstractNavigatorDataWorker)workerlist.get("Experiment");
                if (worker != null) {
                    objLogger.info("Constructing tree Start for  " + worker);
                    worker.constructTree();
                    objLogger.info("Constructing tree Stop for  " + worker);
                }
            }
            
            objLogger.debug("droped to node");
            // Reported as successful whatever the command's execute returned.
            dtde.dropComplete(true);
        } catch (UnsupportedFlavorException ufe) {
            objLogger
                    .warn(new CGHException(0,
                            ufe).toString());
            dtde.dropComplete(false);
        } catch (IOException ioe) {
            objLogger.warn(new CGHException(0, ioe)
                    .toString());
            dtde.dropComplete(false);
        }
    }

    public void dragExit(DropTargetEvent dte) {
    }

    /*
     * Ctrl+E expands and Ctrl+C collapses the first selected node.
     */
    public void keyPressed(KeyEvent ke) {
        // Ctrl shortcuts act on the first selected path only, even in a group selection.
        if (ke.isControlDown()) {
            TreePath[] selNodes = getSelectionPaths();
            if (selNodes == null || selNodes.length < 1) {
                return;
            }
            CGHDefaultMutableTreeNode firstNode = (CGHDefaultMutableTreeNode) selNodes[0]
                    .getLastPathComponent();
            if (ke.getKeyCode() == KeyEvent.VK_E) {
                // Ctrl+E expands; Ctrl+C collapses through the same helper with false.
                CGHUtil.expandOrCollaseNode(this, selNodes[0], firstNode, true);
            } else if (ke.getKeyCode() == KeyEvent.VK_C) {
                CGHUtil.expandOrCollaseNode(this, selNodes[0], firstNode, false);

            }
        }
    }

    public void keyReleased(KeyEvent ke) {
        // Delete acts on key release; any other released key re-records the current selection, so
        // keyboard navigation also clears another tree's selection, as mouse releases do.
        if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
            deleteNodeBelow();
        }

        else{
            TreePath path[] = getSelectionPaths();
            if(path != null){
            deSelectOldpath(path);
            }
        }
    }

    /**
     * Deletes the selected nodes through the node type's Delete command.
     */
    private void deleteNodeBelow() {
        TreePath[] selNodes = getSelectionPaths();
        if(selNodes == null || selNodes.length <1){
            return;
        }
        // Slot 0 is set before the command runs, so the command can read the selection from the
        // workspace.
        ws.set(0, selNodes);
        Object p[] = selNodes[0].getPath();
        // A root-only selection cannot be deleted.
        if(p == null || p.length < 2){
            return;
        }
        // The type of the first path's last node picks the command for every selected path.
        NodeType thisType = NodeTypes.getNodeType(((CGHDefaultMutableTreeNode)p[p.length-1]).getType());
        
        HashMap objMap = new HashMap();
        objMap.put("tree", this);
        objMap.put("selPaths", selNodes);
        // Nodes whose type has no "Delete" command are left untouched.
        MenuItemCommand cmd = thisType.getMenuItemCommand("Delete");
        if (cmd != null) {
            ActionObject workEx = new ActionObject(cmd, objMap);
          // The selection and slot 0 are cleared only when execute reports success; on failure the
          // selection stays for another attempt.
          if( workEx.execute()){
              ws.set(0,null);
              getSelectionModel().setSelectionPath(null);
          }
        }

    }
    
    public void keyTyped(KeyEvent ke) {
    }

    protected void showPopup(final MouseEvent e, int rowForLocation, TreePath[] paths) {

        JComponent c = (JComponent) e.getSource();
        JPopupMenu popup = new JPopupMenu();
        // A null paths array means the right click hit empty space, so no menu is shown.
        if (paths == null) {
            return;
        }

        // showMenu reads the paths back from slot 0, so this must happen before showMenu.
        ws.set(0, paths);
        Object p[] = ((TreePath) paths[0]).getPath();
        if (p == null || p.length < 1) {
            return;
        }
        // The first path's node type supplies the whole menu, even for a group selection.
        NodeType thisNode = (NodeType) NodeTypes.getNodeType(
                (((CGHDefaultMutableTreeNode)p[p.length - 1]).getType()));
        
        showMenu(thisNode, popup);
        popup.show(c, e.getX(), e.getY());

    }

    /**
     * Retrieves the menu from NodeType objects and displays the popup menu.
     * 
     * @param thisNode
     * @param popup
     */
    private void showMenu(NodeType thisNode, JPopupMenu popup) {
        boolean isGroup = false;
        HashMap objMap = new HashMap();
        // Reads the selection stored by showPopup rather than a parameter; an empty or null-led
        // array adds no items.
        TreePath[] tPaths = (TreePath[]) ws.get(0);
        if (tPaths == null || tPaths.length < 1) {
            return;
        }

        if (tPaths[0] == null) {
            return;
        }
        // isGroup tells each menu item worker whether more than one node is selected.
        if (tPaths.length > 1) {
            isGroup = true;
        }

        objMap.put("tree", this);
        objMap.put("selPaths", tPaths);

        String menuItemType = thisNode.getType();

        // The context is handed over through static setters, so selectors created below see this
        // tree and selection; calls from another tree overwrite it.
        AbstractNodeSelector.setProperties(objMap);

        // A "dynamic" node type names a selector class that is loaded by reflection; if it reports
        // the menu as not showable, the method returns before any item is added.
        if (menuItemType.equalsIgnoreCase("dynamic")) {
            String workerClassForSelector = thisNode.getClassName();
            
            try {
                
            	Object worker = Class.forName(workerClassForSelector).newInstance();
                if (worker instanceof AbstractNodeSelector) {
                	
                    AbstractNodeSelector nodeSelector = (AbstractNodeSelector) worker;
                    if (!nodeSelector.isMenuShowable()) {
                        return;
                    }
                    nodeSelector.initData();
                }
            } catch (ClassNotFoundException e) {
                // Reflection failures are printed and menu building continues with the static item
                // map.
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        HashMap menuItemMap = thisNode.getMenuItemMap();
        if (menuItemMap != null && menuItemMap.size() > 0) {

            int mapSize = menuItemMap.size();

            AbstractNodeMenuSelector.setProperties(objMap);
            AbstractNodeMenuItemSelector.setProperties(objMap);
            AbstractCheckBoxNodeMenuItemSelector.setProperties(objMap);

            // Items are fetched by Integer keys 1 to size, so menu order follows the key numbers;
            // a map with keys 1, 2 and 3 yields items in that order. param[0] names the menu item
            // type and param[1] the item label.
            for (int mapCount = 1; mapCount <= mapSize; mapCount++) {

                Object param[] = (Object[]) menuItemMap.get(new Integer(
                        mapCount));
                // The item type name maps to a worker class name, which is instantiated fresh for
                // every item each time a popup opens.
                String className = NodeMenuItemTypes
                        .getMenuItemType((String) param[0]).getWorkerClassName();

                Object menuItemName = param[1];
                try {
                    Object worker = Class.forName(className).newInstance();
                    // Only workers of the expected base class add entries; other classes are
                    // ignored without notice.
                    if (worker instanceof AbsrtactMenuItemTypeWorker) {
                        ((AbsrtactMenuItemTypeWorker) worker).addToPopupMenu(
                                popup, menuItemName, objMap, isGroup);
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

    }

    /**
     * PURPOSE : Clears the previous selection held by another panel tree and
     * remembers the current selection.
     * 
     * @param tPaths
     *            array of currently selected nodes.
     */
    public void deSelectOldpath(TreePath[] tPaths) {

		// Clearing happens only when enabled on this tree and a previous selection has been
		// recorded.
		if (deSelectPrevPanelNode && prevNodeTreeMap != null) {
			Object tempObj = prevNodeTreeMap.get("selPaths");
			if (tempObj != null) {
				TreePath[] oldTPaths = (TreePath[]) tempObj;
				DefaultNavigatorPanelTree oldDPnlTree = (DefaultNavigatorPanelTree) prevNodeTreeMap.get("tree");
				if (oldDPnlTree != null) {
					// For the same tree the old paths are merged with the new ones, so the record
					// grows across calls and keeps duplicates: old [A] plus new [A, B] gives [A,
					// A, B].
					if (oldDPnlTree.equals(this)) {

						List tempoldList = new ArrayList(Arrays.asList(oldTPaths));
						for (int tempCount = 0; tempCount < tPaths.length; tempCount++) {
							tempoldList.add(tPaths[tempCount]);
						}
						tPaths = (TreePath[]) tempoldList.toArray(new TreePath[0]);
					} else {
						// For a different tree, every recorded path is deselected there and that
						// tree is repainted so the change shows at once.
						if (oldTPaths != null && oldTPaths.length > 0) {
							for (int temCnt = 0; temCnt < oldTPaths.length; temCnt++) {
								oldDPnlTree.removeSelectionPath(oldTPaths[temCnt]);
							}
							
						}
						oldDPnlTree.repaint();
					}

				}

			}
		}
		HashMap dummyHashMap = new HashMap();
		// A fresh map replaces the shared record on every call, so the next call from any tree
		// sees this tree and these paths.
		prevNodeTreeMap = new HashMap();
		dummyHashMap.put("tree", this);
		dummyHashMap.put("selPaths", tPaths);

		prevNodeTreeMap.put("tree", this);
		prevNodeTreeMap.put("selPaths", tPaths);
	}


    /**
     * PURPOSE: To take the predefined command for the NodeType for double
     * click.
     * 
     * @param e
     *            the mouse event
     * @param row
     *            the row where double click occurred
     * @param selPaths
     *            the selected Paths
     */
    protected void doubleClickHandler(MouseEvent e, int row, TreePath[] selPaths) {
        HashMap objMap =new HashMap();
        if (selPaths == null) {
            return;
        }
        // Slot 0 is set before the command runs, as in showPopup and deleteNodeBelow.
        ws.set(0, selPaths);
        objMap.put("tree", this);
        objMap.put("selPaths", selPaths);
        Object p[] = selPaths[0].getPath();
        if (p == null || p.length < 1) {
            return;
        }
        // The first path's last node decides the command; a type without a NodeType or without a
        // double-click command does nothing.
        NodeType thisType = NodeTypes.getNodeType(((CGHDefaultMutableTreeNode)p[p.length-1]).getType());
        if (thisType != null) {
            MenuItemCommand cmd = thisType.getDoubleClkCmd();
            if (cmd != null) {
                // Only the command's side effects matter here; its return value is ignored.
                ActionObject workEx = new ActionObject(cmd, objMap);
                workEx.execute();
            }
        }
    }
    
    public boolean isDeSelectPrevPanelNode() {
		return deSelectPrevPanelNode;
	}

	public void setDeSelectPrevPanelNode(boolean deSelectPrevPanelNode) {
		this.deSelectPrevPanelNode = deSelectPrevPanelNode;
	}
	
	public static boolean getIsNodeSelected(){

		// Returns true once for each new command name other than SWITCH_CONTEXT, and stores it, so
		// calling this consumes the change. Commands X, X, SWITCH_CONTEXT, Y give true, then the
		// isNodeClicked fallback twice, then true.
		if(CGHUIManager.getInstance().getCurrentCommand() != null){
			String command = CGHUIManager.getInstance().getCurrentCommand().getName();
			if(!command.equals("SWITCH_CONTEXT") && !previousCommand.equals(command)){
				previousCommand = command;
				return true;
			}
		}
		
		// With no new command, the result is whether a double-click command is currently running.
		return isNodeClicked;
		
	}
	
	public static void setIsNodeSelected(boolean isNodeClick){
		// Lets code outside the mouse handler set or clear the same flag that double-click
		// handling sets.
		isNodeClicked = isNodeClick;
	}
	
}
