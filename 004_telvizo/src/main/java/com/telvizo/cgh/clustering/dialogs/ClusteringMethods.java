/*
 * Builds the single-selection JTree used to pick a clustering method and keeps the owning
 * ClusteringParamDialog's right-hand panel in step with it. The constructor runs init,
 * componentLayout and setupListeners in that order: the method list must exist before nodes are
 * built, and the tree must exist before listeners attach. Selecting a method node shows its
 * getNormPanel() in the dialog. A click inside a node's check box area toggles that method's
 * selection state.
 */
package com.telvizo.cgh.clustering.dialogs;

import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * GUI Panel for selection of Clustering methods
 */
public class ClusteringMethods {

	/**
	 * Holds the method dialogs in tree order. ClusteringParamDialog reads index 0 directly, so
	 * this list must not be empty.
	 */
	ArrayList<IClusteringParamDialog> clusteringMethodList = null;
	DefaultMutableTreeNode rootNode = null;
	private JTree tree = null;
	private ClusteringParamDialog normDlg = null;

	//*****************************************************************************************
	// constructor
	//*****************************************************************************************
	public ClusteringMethods(ClusteringParamDialog dlg){
		// Stored before setupListeners runs, because setSelectionRow(0) there fires the selection
		// listener, which calls normDlg.
		normDlg = dlg;
		// initialize data for ClusteringMethod object
        init();
		// create UI elements and component layouts
        componentLayout();
		// setup listeners
        setupListeners();
	}

	
	//*****************************************************************************************
	// separate method to create an array list containing the GUI panels to show
	// for the clustering method list
	//*****************************************************************************************
    private ArrayList<IClusteringParamDialog> createMethodList(){
        ArrayList<IClusteringParamDialog> methodList = new ArrayList<IClusteringParamDialog>();
        // keep Tree Based as first item
        methodList.add(new TreeBasedParamDialog());
		methodList.add(new PartitionBasedParamDialog());
		methodList.add(new DensityBasedParamDialog());
		return methodList;
    }

	//*****************************************************************************************
	// simple init method to create a new ArrayList containing the GUI panels to show
	//*****************************************************************************************
	private void init() {
		clusteringMethodList = createMethodList();
	}

	//*****************************************************************************************
	// this method returns the method list for external usage
	//*****************************************************************************************
	public ArrayList<IClusteringParamDialog> getMethodList(){
		return clusteringMethodList;
	}

	//*****************************************************************************************
	// componentLayout method that creates the UI elements
	//*****************************************************************************************
	private void componentLayout() {
		rootNode = new DefaultMutableTreeNode("ClusteringMethod");

		for (int i = 0; i < clusteringMethodList.size(); i++) {
			IParameterDialog dialog = clusteringMethodList.get(i);
			// Entries that are null or have a blank algorithm name get no node, so tree rows need
			// not match list indices.
			if (dialog != null) {
				String methodName = dialog.getAlgorithmName();
				if (methodName != null && methodName.trim().length() > 0) {
					// The dialog itself is the user object. The renderer and the listeners read it
					// back with getUserObject().
					DefaultMutableTreeNode node = new DefaultMutableTreeNode(dialog);
					addNodes(rootNode, node);
				}
			}
		}
		
		tree = new JTree(rootNode);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new ClusmethodTreeRenderer());

		// Registration is needed for the renderer's setToolTipText values to show.
		ToolTipManager.sharedInstance().registerComponent(tree); // Enable tool tips.

	}

	//*****************************************************************************************
	// this method setups all listeners for the gui components
	//*****************************************************************************************
	private void setupListeners() {
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				// A cleared selection shows an empty panel. A selected node that is not a method
				// dialog, such as the root, leaves the current panel unchanged.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

				if(node != null) {
					if(node.getUserObject() instanceof IClusteringParamDialog){
						IClusteringParamDialog info = (IClusteringParamDialog) node.getUserObject();
						normDlg.setPanelParameters(info.getNormPanel());
					}
				} else {
					normDlg.setPanelParameters(new JPanel());
				}
			}
		});
		// Row 0 is the root, since JTree shows its root by default. The root's user object is a
		// String, so the listener changes nothing, and the first panel comes from the dialog's own
		// setPanelParameters call.
		tree.setSelectionRow(0);
		// setup overrides
		MouseInputAdapter mIA = new MouseInputAdapter(){
			public void mousePressed(MouseEvent e) {
				// Selects the row nearest the press, even when the press lands beside the row
				// text, so mouseClicked reads the path under the pointer.
				TreePath p = tree.getClosestPathForLocation(e.getX(), e.getY());
				tree.setSelectionPath(p);
			}
			public void mouseClicked(MouseEvent event) {
				TreePath path = tree.getSelectionPath();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				// Clicks right of the check box area only select the row and do not toggle it.
				if (! inIconRegion(event.getPoint().x, path) ) {
					return;
				}
				if(node.getUserObject() instanceof IClusteringParamDialog){
					IClusteringParamDialog info = (IClusteringParamDialog) node.getUserObject();
					// The repaint lets the renderer redraw the rows from the toggled state.
					info.toggleSelectionState();
					tree.repaint();
				}
			}
		};
		tree.addMouseListener(mIA);
		tree.addMouseMotionListener(mIA);

	}
	
	//*****************************************************************************************
	// this method creates a new node & adds it into the tree
	//*****************************************************************************************
	private void addNodes(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode newNode) {
		// The root is built with a user object, and such a DefaultMutableTreeNode allows children
		// by default, so the node is added.
		if(parentNode.getAllowsChildren()) parentNode.add(newNode);
	}	
	
	
	//*****************************************************************************************
	//  method that returns the root node 
	//*****************************************************************************************
	public DefaultMutableTreeNode getRootNode(){
		return rootNode;
	}
	
	//*****************************************************************************************
	//  method that returns the clustering method JTree object
	//*****************************************************************************************
	public JTree getTree(){
		return tree;
	}
    private boolean inIconRegion (int x, TreePath path) {
        Rectangle  pathBounds = tree.getPathBounds(path);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        int offset = determineOffset(node);
        // Rejects the click when the path has no bounds, when x lies past the row's left edge plus
        // the icon offset, or when the offset is not at least 5 pixels less than the row width.
        // Example: with a row at x=40 and an offset of 20, x up to 60 is accepted.
        if (pathBounds == null || x > pathBounds.x + offset || offset >= pathBounds.width-5) {
            return false;
        }
        return  true;
    }
    private int determineOffset (DefaultMutableTreeNode node) {
        // The cast relies on componentLayout having installed a ClusmethodTreeRenderer. The offset
        // is the icon-text gap plus the check box width, so a gap of 4 and a width of 13 give 17.
        Icon icon = ((ClusmethodTreeRenderer) tree.getCellRenderer())._chkIcon;
        int offset = 0;
        if ( icon != null ) {
            offset =((ClusmethodTreeRenderer)tree.getCellRenderer()).getIconTextGap() + icon.getIconWidth();
        }
        else {
            offset =((ClusmethodTreeRenderer)tree.getCellRenderer()).getIconTextGap();
        }
        return offset;
    }

}
