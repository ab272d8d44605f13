/*
 * Stand-in for JIDE Docking Framework (com.jidesoft.docking.event): a
 * DockableFrameListener that does nothing, to override in part.
 */
package com.jidesoft.docking.event;

public class DockableFrameAdapter implements DockableFrameListener {

	public void dockableFrameAdded(DockableFrameEvent e) {
	}

	public void dockableFrameRemoved(DockableFrameEvent e) {
	}

	public void dockableFrameShown(DockableFrameEvent e) {
	}

	public void dockableFrameHidden(DockableFrameEvent e) {
	}

	public void dockableFrameDocked(DockableFrameEvent e) {
	}

	public void dockableFrameActivated(DockableFrameEvent e) {
	}

	public void dockableFrameDeactivated(DockableFrameEvent e) {
	}
}
