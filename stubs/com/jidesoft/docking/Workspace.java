/*
 * Stand-in for JIDE Docking Framework (com.jidesoft.docking): the central area
 * of a DockingManager's container, between the docked frames.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class Workspace extends JPanel {

	private static final long serialVersionUID = 1L;

	private boolean acceptDockableFrame = true;

	public Workspace() {
		super(new BorderLayout());
	}

	public boolean isAcceptDockableFrame() {
		return acceptDockableFrame;
	}

	public void setAcceptDockableFrame(boolean acceptDockableFrame) {
		this.acceptDockableFrame = acceptDockableFrame;
	}
}
