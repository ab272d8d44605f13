/*
 * Shows the workflow tree in a navigator panel. The tree is a plain JTree built on one root. When
 * the middle pane is made, its mouse and key handling is handed to a single
 * WorkflowNodeSelectionListener. display and refreshPanel expand every row, and refreshPanel first
 * rebuilds the tree through the inherited data worker.
 */
package com.telvizo.dna.navigator.panel;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.WorkflowNodeSelectionListener;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * Navigator panel showing the Workflow tree
 */
public class WorkflowNavigatorPanel extends AbstractNavigatorPanel {

	public WorkflowNavigatorPanel() {
		root = new CGHDefaultMutableTreeNode(CGHMessages.getMessage(30173), null,
				0);
		tree = new JTree(root);
	}

	/**
	 * Creates the Center Panel for this navigator
	 */
	@Override
	public JComponent createMiddlePane() {

		// Clearing all existing listeners first keeps repeated calls from stacking handlers. The
		// new listener is then the only one on the tree.
		MouseListener[] mouseListeners = tree.getMouseListeners();

		if (mouseListeners != null & mouseListeners.length > 0) {
			for (int i = 0; i < mouseListeners.length; i++) {
				tree.removeMouseListener(mouseListeners[i]);
			}
		}

		KeyListener[] keyListeners = tree.getKeyListeners();
		if (keyListeners != null & keyListeners.length > 0) {
			for (int j = 0; j < keyListeners.length; j++) {
				tree.removeKeyListener(keyListeners[j]);
			}
		}
		WorkflowNodeSelectionListener listener = new WorkflowNodeSelectionListener(tree);
		tree.addMouseListener(listener);
		tree.addKeyListener(listener);
		// Create the scroll pane and add the tree to it.
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(null);
		return scrollPane;
	}

	@Override
	public void display() {
		tree.updateUI();
		// Expanding a row adds rows, and getRowCount is re-read on each pass, so nested rows are
		// expanded too.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}

	}
	
	@Override
	public void refreshPanel(){
		abstractNavigatorDataWorker.constructTree();
		display();
	}
}
