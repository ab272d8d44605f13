package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel that lays out a growing list of components in a grid of a fixed
 * number of columns, row after row from the top; components can be added,
 * removed and enabled or disabled together.
 */
class FlexibleGrid extends JPanel {

	private static final long serialVersionUID = 1L;

	private final int columns;
	private final List<Component> components = new ArrayList<Component>();

	FlexibleGrid(int columns) {
		super(new GridBagLayout());
		// Fewer than 1 column is raised to 1, so the divisions in the layout never divide by zero.
		this.columns = columns < 1 ? 1 : columns;
	}

	public void addComponent(Component component) {
		components.add(component);
		layoutComponents();
	}

	public void removeComponent(Component component) {
		components.remove(component);
		layoutComponents();
	}

	/** The components in the order they were added. */
	public List<Component> getAllComponents() {
		// The live list is returned. Changes made through it are not laid out until the next add
		// or remove.
		return components;
	}

	/** Enables or disables every component, and the components inside them. */
	public void enableComponents(boolean enable) {
		for (Component component : components) {
			setEnabled(component, enable);
		}
	}

	/**
	 * Recurses into nested containers, so a panel's inner fields follow its state too.
	 */
	private void setEnabled(Component component, boolean enable) {
		component.setEnabled(enable);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				setEnabled(child, enable);
			}
		}
	}

	private void layoutComponents() {
		// The grid is rebuilt from scratch on every add and remove.
		removeAll();
		// One constraints object serves every cell, since GridBagLayout copies the constraints on
		// each add.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(2, 2, 2, 2);
		for (int i = 0; i < components.size(); i++) {
			// Component i goes to column i % columns and row i / columns. The 7th component (i =
			// 6) in 3 columns lands at row 2, column 0.
			c.gridx = i % columns;
			c.gridy = i / columns;
			add(components.get(i), c);
		}
		// Filler below the last row keeps the rows packed at the top.
		GridBagConstraints filler = new GridBagConstraints();
		filler.gridx = 0;
		// The filler row is the rows in use, rounded up: 7 components in 3 columns use rows 0 to
		// 2, so the filler goes in row 3. With none, it goes in row 0.
		filler.gridy = (components.size() + columns - 1) / columns;
		filler.weighty = 1.0;
		filler.fill = GridBagConstraints.VERTICAL;
		add(new JPanel() {
			private static final long serialVersionUID = 1L;
			{
				setOpaque(false);
			}
		}, filler);
	}
}
