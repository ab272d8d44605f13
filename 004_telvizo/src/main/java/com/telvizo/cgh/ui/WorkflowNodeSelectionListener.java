package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.SwitchModePane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.chip.ui.components.IWorkflowToolbar;

import java.awt.HeadlessException;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * define Workflow Node Selection Listener
 */

public class WorkflowNodeSelectionListener implements FocusListener,
		MouseListener, KeyListener {

	private JTree tree;

	private WorkSpace ws = WorkSpace.getInstance();

	private ParameterDialogManager parameterDlgMgr;
	
	// true when the check box itself was toggled, false when only the label was clicked
	private boolean reset;

	/**
	 * The constructor
	 * 
	 * @param tree
	 */
	public WorkflowNodeSelectionListener(JTree tree) {
		this.tree = tree;
		parameterDlgMgr = ParameterDialogManager.getInstance();
	}

	public void mouseClicked(MouseEvent event) {
		//Don't allow to operate navigator tree if analysis is running or report is open.
		if (ws.isTreeDisable())  {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30186));
			return;
		}
		// Width of a default check box, used as the hit zone at the left edge of the row so only
		// clicks inside the box toggle the node.
		int wid = new JCheckBox().getPreferredSize().width;// get check box
															// size for
															// selection is only
															// inside box
		int x = event.getX();
		int y = event.getY();
		int row = tree.getRowForLocation(x, y);
		TreePath path = tree.getPathForRow(row);
		if (path != null && path.getLastPathComponent() instanceof WorkflowDefaultMutableTreeNode) {
		
			WorkflowDefaultMutableTreeNode node = (WorkflowDefaultMutableTreeNode) path
					.getLastPathComponent();
			if (node.isStepGroup()) {
				tree.setSelectionPath(ws.getLastSelectedNodepath());
				tree.repaint();
				return;
			}
			ws.setWFSelectednode(node);
			if (ws.getLastSelectednode() == null) {
				ws.setLastSelectednode(ws.getWFSelectednode());
				ws.setLastSelectedNodepath(tree.getSelectionPath());
			}

			// Clicks right of the check box width select the node and show its panel without
			// toggling it; clicks inside the box fall through to the toggle logic below.
			if (event.getX() > tree.getPathBounds(path).x + wid) {
				WorkflowDefaultMutableTreeNode snode = (WorkflowDefaultMutableTreeNode) searchNode(ws.getTreeNode(), node
						.getUserObject().toString());

				reset = false;

				if (!validatePanelParamter()) {
					ws.setWFSelectednode(ws.getLastSelectednode());
					ws.setLastSelectedNodepath(ws.getLastSelectedNodepath());
					tree.setSelectionPath(ws.getLastSelectedNodepath());
					tree.revalidate();
					tree.repaint();
					return;
					
				} else {

					ws.setLastSelectednode(ws.getWFSelectednode());
					ws.setLastSelectedNodepath(tree.getSelectionPath());
					tree.validate();
					tree.repaint();
					return;
				}
			}

			reset = true;
			WorkflowDefaultMutableTreeNode gnode = (WorkflowDefaultMutableTreeNode) node
					.getPreviousNode();
			// Walks back in preorder to the nearest step group above this node; assumes one always
			// exists, otherwise getPreviousNode eventually returns null and the loop throws.
			while (!gnode.isStepGroup()) {
				gnode = (WorkflowDefaultMutableTreeNode) gnode.getPreviousNode();
			}
			/* multipule Slection Box */
			boolean kvalue = true;
			// kvalue ends true unless the group is multiselect and the node is currently enabled,
			// so a click in a single-select group always enables, while in a multiselect group it
			// toggles.
			if (!gnode.isMultiselect()) {
				if (node.isEnabled())
					kvalue = true;
			}
			else {
				if (node.isEnabled())
					kvalue = false;
			}

			node.setEnabled(kvalue);

			if (ws.getWFSelectednode() != null)
				ws.getWFSelectednode().setEnabled(kvalue);
			
			WorkflowDefaultMutableTreeNode searchnode = (WorkflowDefaultMutableTreeNode) searchNode(ws.getTreeNode(), node
					.getUserObject().toString());
			/* multipule Slection Box */
			
			if (gnode.isMultiselect()) {
				searchnode.setEnabled(kvalue);
				
			}
			// Validation runs after the visible node is updated but before the copy in the
			// workspace tree, so a failed check leaves the workspace copy unchanged in
			// single-select groups.
			if (!validatePanelParamter()) {
				ws.setWFSelectednode(ws.getLastSelectednode());
				ws.setLastSelectedNodepath(ws.getLastSelectedNodepath());
				tree.setSelectionPath(ws.getLastSelectedNodepath());
				tree.revalidate();
				tree.repaint();
				return;
			}
			
			searchnode.setEnabled(kvalue);
			
			// change group node value
			if ((kvalue) && gnode.isStepGroup()) {
				if (!gnode.isMultiselect())/* multipule Slection Box */
				{
					WorkflowDefaultMutableTreeNode p1node = (WorkflowDefaultMutableTreeNode) node
							.getPreviousNode();
					while (!p1node.isStepGroup()) {
						p1node.setEnabled(false);
						WorkflowDefaultMutableTreeNode searchnode1 = (WorkflowDefaultMutableTreeNode) searchNode(ws
								.getTreeNode(), p1node.getUserObject().toString());
						searchnode1.setEnabled(false);
						p1node = (WorkflowDefaultMutableTreeNode) p1node
								.getPreviousNode();
					}
					// getNextNode returns null after the last node of the whole tree, so the
					// forward walk is skipped when this node is last.
					p1node = (WorkflowDefaultMutableTreeNode) node.getNextNode();
					if (p1node != null) {
						// The forward walk stops at the next step group or at the end of the
						// tree.
						while (p1node != null && !p1node.isStepGroup()) {
							p1node.setEnabled(false);
							WorkflowDefaultMutableTreeNode searchnode1 = (WorkflowDefaultMutableTreeNode) searchNode(ws
									.getTreeNode(), p1node.getUserObject()
									.toString());
							searchnode1.setEnabled(false);
							p1node = (WorkflowDefaultMutableTreeNode) p1node
									.getNextNode();
						}
					}
				}
			}
			ws.setLastSelectednode(ws.getWFSelectednode());
			ws.setLastSelectedNodepath(tree.getSelectionPath());
			tree.validate();
			tree.repaint();
			((DefaultTreeModel) tree.getModel()).nodeChanged(node);
			tree.revalidate();
			tree.repaint();
		}

		// Runs for every click that gets past the disabled-tree check, including clicks outside
		// any workflow node, so the save button always reflects the current dirty state.
		IWorkflowToolbar navPbar = (IWorkflowToolbar) CGHUIManager.getInstance()
				.getCGHComponent("workflowToolbar");

		Workflow wkFlow = ws.getSelectedWorkflow();
		// The key value is recomputed before the dirty flag so the dirty check compares the
		// current node states.
		wkFlow.setKeyValue();
		wkFlow.setDirtyWorkflowFlag();

		if (wkFlow.isDirtyWorkflow()) {
			navPbar.enableSaveBut(true);
		} else {
			navPbar.enableSaveBut(false);
		}
	}

	public void focusGained(FocusEvent e) {
		
	}
	
	/**
	 * Decides whether the selection may move from the last selected node to the current one;
	 * returns false, after showing a message, when the old node's panel holds invalid input, and
	 * callers then restore the previous selection.
	 */
	public boolean validatePanelParamter() {
		try {
			if (ws.getWFSelectednode() == null)
				return true;
			// Nodes are looked up in the workspace tree by id, matched against each node's user
			// object string.
			WorkflowDefaultMutableTreeNode novalue = (WorkflowDefaultMutableTreeNode) searchNode(ws.getTreeNode(), ws
					.getWFSelectednode().getId());
			WorkflowDefaultMutableTreeNode gnovalue = (WorkflowDefaultMutableTreeNode) novalue
					.getPreviousNode();
			while (!gnovalue.isStepGroup()) {
				gnovalue = (WorkflowDefaultMutableTreeNode) gnovalue
						.getPreviousNode();
			}

			if (ws.getLastSelectednode() != null) {

				WorkflowDefaultMutableTreeNode oldnode = (WorkflowDefaultMutableTreeNode) searchNode(ws.getTreeNode(),
						ws.getLastSelectednode().getId());
				WorkflowDefaultMutableTreeNode goldnode = (WorkflowDefaultMutableTreeNode) oldnode
						.getPreviousNode();
				while (!goldnode.isStepGroup()) {
					goldnode = (WorkflowDefaultMutableTreeNode) goldnode
							.getPreviousNode();
				}

				// Ids compare without regard to case, so ids differing only in case count as the
				// same node.
				if (!ws.getLastSelectednode().getId().equalsIgnoreCase(
						ws.getWFSelectednode().getId())) {   //not the same node selected
				
					
					if (ws.getLastSelectednode().isEnabled()) { //previous enabled
							
							
							// Both groups single-select and under the same parent: the old panel
							// is not validated, and if the clicked box ended up unchecked its
							// panel input is reset.
							if (!goldnode.isMultiselect() && !gnovalue.isMultiselect() && oldnode.getParent() == novalue.getParent()) {
							enableNormalizationMenu(gnovalue);
							parameterDlgMgr.showParameterPanel(ws.getWFSelectednode()
							.getParamUIClassName());
							
							if (novalue.isEnabled() == false && reset && 
								parameterDlgMgr.getParameterPanel(ws.getLastSelectednode().getParamUIClassName()) != null)
									parameterDlgMgr.getParameterPanel(ws.getLastSelectednode().getParamUIClassName()).resetPanelParameter();
							}
							else {
								if (parameterDlgMgr.getParameterPanel(ws.getLastSelectednode().getParamUIClassName()) != null) {
									// Invalid input blocks leaving a node in every other
									// combination, including moves across groups.
									boolean bValid = parameterDlgMgr.getParameterPanel(ws.getLastSelectednode().getParamUIClassName()).validateParmeters();									
									if (bValid) {                                       //input value is valid
										enableNormalizationMenu(gnovalue);
										parameterDlgMgr.showParameterPanel(ws.getWFSelectednode()
												.getParamUIClassName());
									} 
									else {                                              //input value is invalid	
										// In a multiselect group the toggle already applied is
										// reversed here, so the failed click leaves the check
										// state as before.
										if (reset && gnovalue.isMultiselect()) { //multiple node and deselected the selected node
											TreePath path = tree.getSelectionPath();
											WorkflowDefaultMutableTreeNode node = (WorkflowDefaultMutableTreeNode) path.getLastPathComponent();
											novalue = (WorkflowDefaultMutableTreeNode) searchNode(ws.getTreeNode(),	node.getUserObject().toString());
											novalue.setEnabled(!novalue.isEnabled());
											ws.getWFSelectednode().setEnabled(novalue.isEnabled());	
										}
										
										if (reset) {
											IWorkflowToolbar navPbar = (IWorkflowToolbar) CGHUIManager.getInstance().getCGHComponent("workflowToolbar");
											navPbar.updateNavigator();
										}
										
										String errMsg = parameterDlgMgr.getParameterPanel(ws.getLastSelectednode().getParamUIClassName()).getErrorString();
										if(errMsg == null){
											JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getPattern(30201, new String[]{ws.getLastSelectednode().getId()}));
										} else
											JOptionPane.showMessageDialog(CGHUIManager.frame,errMsg);
										return false;
									}
								}					
								return true; 
							}
					} else {   //last selected node is disabled
						if (parameterDlgMgr.getParameterPanel(ws.getLastSelectednode().getParamUIClassName()) != null) {
							parameterDlgMgr.getParameterPanel(ws.getLastSelectednode().getParamUIClassName()).resetPanelParameter();
						}
						enableNormalizationMenu(gnovalue);
						parameterDlgMgr.showParameterPanel(ws.getWFSelectednode()
								.getParamUIClassName());
					} 
				} else { //the same node selected
					enableNormalizationMenu(gnovalue);
					parameterDlgMgr.showParameterPanel(ws.getWFSelectednode()
							.getParamUIClassName());
					
					if (gnovalue.isMultiselect()) {							
						if (ws.getLastSelectednode().isEnabled() && reset) { //select it in multiple node
							if (parameterDlgMgr.getParameterPanel(ws.getLastSelectednode().getParamUIClassName()) != null) {
								parameterDlgMgr.getParameterPanel(ws.getLastSelectednode().getParamUIClassName()).resetPanelParameter();
							}
						}						
					} else { //select it single mode, deselect all the rest
						// Re-selecting the same node in a single-select group resets the panels of
						// all its siblings, matching the mouse handler which disables them.
						WorkflowDefaultMutableTreeNode tempnode = (WorkflowDefaultMutableTreeNode) ws.getWFSelectednode().getPreviousNode();
						while (!tempnode.isStepGroup()) {
							if (parameterDlgMgr.getParameterPanel(tempnode.getParamUIClassName()) != null) {
								parameterDlgMgr.getParameterPanel(tempnode.getParamUIClassName()).resetPanelParameter();
							}
							tempnode = (WorkflowDefaultMutableTreeNode) tempnode.getPreviousNode();
						}
						tempnode = (WorkflowDefaultMutableTreeNode) ws.getWFSelectednode().getNextNode();
						if (tempnode != null) {
							while (tempnode != null && !tempnode.isStepGroup()) {
								if (parameterDlgMgr.getParameterPanel(tempnode.getParamUIClassName()) != null) {
									parameterDlgMgr.getParameterPanel(tempnode.getParamUIClassName()).resetPanelParameter();
								}
								tempnode = (WorkflowDefaultMutableTreeNode) tempnode.getNextNode();
							}
						}
					} 
				}
			} else { //last selected node is null
				enableNormalizationMenu(gnovalue);
				parameterDlgMgr.showParameterPanel(ws.getWFSelectednode()
						.getParamUIClassName());
			}
		}
		catch (HeadlessException e) {
			
			e.printStackTrace();
			return false;
		} catch (InstantiationException e) {
			
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
			return false;
		} catch (ClassNotFoundException e) {
			
			e.printStackTrace();
			return false;
		}				

		return true;
	}
	
	//"FE Output" and the other normalizations exclude each other:
	//if one is selected, deselect the rest
    private void enableNormalizationMenu(WorkflowDefaultMutableTreeNode gnovalue) {
		// Only applies in ChIP mode and only to the step group whose id is "Normalization".
		if(!CGHUtil.isChIP())
			return;
    	
    	String idStr = gnovalue.getId();
    	if("Normalization".equalsIgnoreCase(idStr)) {
            	WorkSpace ws = WorkSpace.getInstance();
            	WorkflowDefaultMutableTreeNode wfNode = ws.getWFSelectednode();
    			WorkflowDefaultMutableTreeNode node;
    			WorkflowDefaultMutableTreeNode parent;
    			parent = (WorkflowDefaultMutableTreeNode)wfNode.getParent();
    			// "FE Output" and the other normalization steps exclude each other; the newly
    			// enabled choice wins and the others are disabled in both trees, with their key
    			// set to "false".
    			if(((String)wfNode.getUserObject()).trim().equalsIgnoreCase("FE Output") && wfNode.isEnabled()) { 
    				//selected item is FE Output, and it is enabled.
    				boolean otherEnabled = false;
    				// Stops at the first enabled non-"FE Output" sibling; with none enabled no
    				// warning is shown.
    				for(int i = 0;i<parent.getChildCount();i++){
    					node = (WorkflowDefaultMutableTreeNode)parent.getChildAt(i);
    					if(!((String)node.getUserObject()).trim().equalsIgnoreCase("FE Output")) {
    						otherEnabled = node.isEnabled();
	    					if(otherEnabled) 
	    						break;
    					}
    				}
    				if(!otherEnabled)
    					return;
    				//others checked, pop a warning
    				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(CGHMessages.getMessage(30814)+"\nAutomatically deselecting other normalizations."),"Message",JOptionPane.WARNING_MESSAGE);
    				//disable other 
    				for(int i = 0;i<parent.getChildCount();i++){
    					node = (WorkflowDefaultMutableTreeNode)parent.getChildAt(i);
    					if(!((String)node.getUserObject()).trim().equalsIgnoreCase("FE Output")) {
    						node.setEnabled(false);
    						node.setKey("false");
	        				WorkflowDefaultMutableTreeNode searchnode = (WorkflowDefaultMutableTreeNode) searchNode(ws.getTreeNode(), node.getUserObject().toString());
	        				/* multiple Selection Box */        				
	        				searchnode.setEnabled(false);
    					}
    				}
    				
    			} 
    			if(!((String)wfNode.getUserObject()).trim().equalsIgnoreCase("FE Output") && wfNode.isEnabled()) { 
    				//selected item is  not FE output, and it is enabled.
    				boolean feOutputEnabled = false;
    				for(int i = 0;i<parent.getChildCount();i++){
    					node = (WorkflowDefaultMutableTreeNode)parent.getChildAt(i);
    					if(((String)node.getUserObject()).trim().equalsIgnoreCase("FE Output")) {
    						feOutputEnabled = node.isEnabled();
	    					break;
    					}
    				}
    				if(!feOutputEnabled)
    					return;
    				//fe Output checked, pop a warning
    				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(CGHMessages.getMessage(30814)+"\nAutomatically deselecting \"FE Output\"."),"Message",JOptionPane.WARNING_MESSAGE);
    				//disable "FE Output"
    				for(int i = 0;i<parent.getChildCount();i++){
    					node = (WorkflowDefaultMutableTreeNode)parent.getChildAt(i);
    					if(((String)node.getUserObject()).trim().equalsIgnoreCase("FE Output")) {
    						node.setEnabled(false);
    						node.setKey("false");
	        				WorkflowDefaultMutableTreeNode searchnode = (WorkflowDefaultMutableTreeNode) searchNode(ws.getTreeNode(), node.getUserObject().toString());
	        				/* multiple Selection Box */        				
	        				searchnode.setEnabled(false);
    						break;
    					}
    				}
    			}
            }
    }

	/**
	 * search a node
	 * 
	 * @param root
	 * @param nodeStr
	 * @return The return DefaultMutableTreeNode
	 */
	public DefaultMutableTreeNode searchNode(DefaultMutableTreeNode root,
			String nodeStr) {
		DefaultMutableTreeNode node = null;
		Enumeration enm = root.breadthFirstEnumeration();
		while (enm.hasMoreElements()) {
			DefaultMutableTreeNode nodes = (DefaultMutableTreeNode) enm
					.nextElement();
			if (nodeStr.equals(nodes.getUserObject().toString())) {
				node = nodes;
				return node;
			}
		}
		return node;
	}

	public void focusLost(FocusEvent e) {
	}

	/**
	 * Keyboard navigation only moves the selection and validates; it never toggles a check box.
	 */
	public void keyReleased(KeyEvent event) {
		if (ws.isTreeDisable()) {
			// If is in report mode, then show this message
			SwitchModePane switchModePan = (SwitchModePane) CGHUIManager
					.getInstance().getCGHComponent(
							"switchModePane");
			// A disabled switch-mode pane means report mode, which gets its own message; otherwise
			// the generic tree-disabled message is shown.
			if (!switchModePan.isEnabled())
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getMessage(30200));
			else
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getMessage(30186));
			return;
		}
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return;
		if (!(path.getLastPathComponent() instanceof WorkflowDefaultMutableTreeNode)) {
			return;
		}
		
		WorkflowDefaultMutableTreeNode node = (WorkflowDefaultMutableTreeNode) path
				.getLastPathComponent();
		if (node.isStepGroup()) {
			// Re-selects the step group's own path, unlike the mouse handler which restores the
			// last selected node path.
			tree.setSelectionPath(path);
			tree.repaint();
			return;
		}
		ws.setWFSelectednode(node);
		
		if (ws.getLastSelectednode() == null) {
			ws.setLastSelectednode(ws.getWFSelectednode());
			ws.setLastSelectedNodepath(tree.getSelectionPath());
		}
		
		WorkflowDefaultMutableTreeNode searchnode = (WorkflowDefaultMutableTreeNode) searchNode(ws.getTreeNode(), node
				.getUserObject().toString());

	
		if (!validatePanelParamter()) {
			// The previous node's panel is shown again so panel and selection stay in step after a
			// refused move.
			parameterDlgMgr.showParameterPanel(ws.getLastSelectednode()
					.getParamUIClassName());
			ws.setWFSelectednode(ws.getLastSelectednode());
			ws.setLastSelectedNodepath(ws.getLastSelectedNodepath());
			tree.setSelectionPath(ws.getLastSelectedNodepath());
			tree.revalidate();
			tree.repaint();
			return;
		} 

	}

	public void keyPressed(KeyEvent e) {

	}

	public void keyTyped(KeyEvent e) {

	}
	

	public void mouseEntered(MouseEvent event) {

	}

	public void mouseExited(MouseEvent event) {

	}

	public void mousePressed(MouseEvent event) {

	}

	public void mouseReleased(MouseEvent event) {

	}
}
