/*
 * Stand-in for JIDE Docking Framework (com.jidesoft.docking): where and how a
 * DockableFrame first shows: mode (hidden or docked), side of the workspace
 * and index on that side.
 */
package com.jidesoft.docking;

public class DockContext {

	public static final int STATE_HIDDEN = 1;
	public static final int STATE_FLOATING = 2;
	public static final int STATE_AUTOHIDE = 3;
	public static final int STATE_FRAMEDOCKED = 4;

	public static final int DOCK_SIDE_NORTH = 1;
	public static final int DOCK_SIDE_SOUTH = 2;
	public static final int DOCK_SIDE_EAST = 4;
	public static final int DOCK_SIDE_WEST = 8;

	private int initMode = STATE_FRAMEDOCKED;
	private int initSide = DOCK_SIDE_WEST;
	private int initIndex;

	public int getInitMode() {
		return initMode;
	}

	public void setInitMode(int initMode) {
		this.initMode = initMode;
	}

	public int getInitSide() {
		return initSide;
	}

	public void setInitSide(int initSide) {
		this.initSide = initSide;
	}

	public int getInitIndex() {
		return initIndex;
	}

	public void setInitIndex(int initIndex) {
		this.initIndex = initIndex;
	}
}
