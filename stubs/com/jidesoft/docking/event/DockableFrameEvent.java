/*
 * Stand-in for JIDE Docking Framework (com.jidesoft.docking.event): something
 * happened to a DockableFrame.
 */
package com.jidesoft.docking.event;

import java.awt.AWTEvent;

import com.jidesoft.docking.DockableFrame;

public class DockableFrameEvent extends AWTEvent {

	private static final long serialVersionUID = 1L;

	public static final int DOCKABLE_FRAME_ADDED = 5099;
	public static final int DOCKABLE_FRAME_REMOVED = 5100;
	public static final int DOCKABLE_FRAME_SHOWN = 5101;
	public static final int DOCKABLE_FRAME_HIDDEN = 5102;
	public static final int DOCKABLE_FRAME_DOCKED = 5103;
	public static final int DOCKABLE_FRAME_ACTIVATED = 5104;
	public static final int DOCKABLE_FRAME_DEACTIVATED = 5105;

	public DockableFrameEvent(DockableFrame source, int id) {
		super(source, id);
	}

	public DockableFrame getDockableFrame() {
		return (DockableFrame) getSource();
	}
}
