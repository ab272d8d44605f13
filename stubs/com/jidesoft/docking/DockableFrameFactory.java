/*
 * Stand-in for JIDE Docking Framework (com.jidesoft.docking): makes the frame
 * for a key named in a layout that the DockingManager loads.
 */
package com.jidesoft.docking;

public interface DockableFrameFactory {

	DockableFrame create(String key);
}
