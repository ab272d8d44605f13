/*
 * Stand-in for JIDE Docking Framework (com.jidesoft.docking.event): told when
 * a DockableFrame is shown, hidden or activated.
 */
package com.jidesoft.docking.event;

import java.util.EventListener;

public interface DockableFrameListener extends EventListener {

	/**
	 * JIDE's listener also reports floating and autohiding, which this stub lacks.
	 */
	void dockableFrameAdded(DockableFrameEvent e);

	void dockableFrameRemoved(DockableFrameEvent e);

	void dockableFrameShown(DockableFrameEvent e);

	void dockableFrameHidden(DockableFrameEvent e);

	void dockableFrameDocked(DockableFrameEvent e);

	void dockableFrameActivated(DockableFrameEvent e);

	void dockableFrameDeactivated(DockableFrameEvent e);
}
