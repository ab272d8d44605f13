/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): the panel that holds the child
 * component of a HierarchicalTable row, indented like a tree branch.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class TreeLikeHierarchicalPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public TreeLikeHierarchicalPanel(Component component) {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 20, 4, 2));
		add(component, BorderLayout.CENTER);
	}
}
