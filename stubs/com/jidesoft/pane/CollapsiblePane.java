/*
 * Stand-in for JIDE Components (com.jidesoft.pane): a titled pane whose
 * content can be collapsed and expanded by clicking its title (when collapsible).
 */
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CollapsiblePane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel;
	private final JPanel contentPane = new JPanel(new BorderLayout());
	private boolean collapsible = true;
	private boolean collapsed;

	public CollapsiblePane() {
		this(null);
	}

	public CollapsiblePane(String title) {
		super(new BorderLayout());
		titleLabel = new JLabel(title);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		titleLabel.setFont(titleLabel.getFont().deriveFont(java.awt.Font.BOLD));
		titleLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (collapsible) {
					try {
						setCollapsed(!collapsed);
					} catch (PropertyVetoException ex) {
						// a listener kept the state
					}
				}
			}
		});
		super.add(titleLabel, BorderLayout.NORTH);
		super.add(contentPane, BorderLayout.CENTER);
		updateIcon();
	}

	private void updateIcon() {
		titleLabel.setIcon(collapsible ? UIManager.getIcon(collapsed ? "Tree.collapsedIcon" : "Tree.expandedIcon")
				: null);
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public Container getContentPane() {
		return contentPane;
	}

	public boolean isCollapsible() {
		return collapsible;
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		updateIcon();
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	/** Collapses or expands the pane; a vetoable "collapsed" change listener may refuse. */
	public void setCollapsed(boolean collapsed) throws PropertyVetoException {
		if (this.collapsed == collapsed) {
			return;
		}
		fireVetoableChange("collapsed", this.collapsed, collapsed);
		this.collapsed = collapsed;
		contentPane.setVisible(!collapsed);
		updateIcon();
		firePropertyChange("collapsed", !collapsed, collapsed);
		revalidate();
		repaint();
	}
}
