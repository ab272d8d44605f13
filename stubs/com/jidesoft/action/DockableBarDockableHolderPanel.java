/*
 * Stand-in for JIDE Action Framework (com.jidesoft.action): a panel that holds
 * dockable frames; its DockingManager lays them out inside it.
 */
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JPanel;

import com.jidesoft.docking.DockingManager;

public class DockableBarDockableHolderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final DockingManager dockingManager = new DockingManager();

	public DockableBarDockableHolderPanel() {
		super(new BorderLayout());
		add(dockingManager.getDockedFrameContainer(), BorderLayout.CENTER);
	}

	/** The window is the owner of the frames; frames never float here, so it is not kept. */
	public DockableBarDockableHolderPanel(Window owner) {
		this();
	}

	public DockingManager getDockingManager() {
		return dockingManager;
	}
}
