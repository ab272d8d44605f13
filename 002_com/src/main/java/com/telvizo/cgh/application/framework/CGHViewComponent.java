/*
 * Abstract base for the views, holding a content panel, a display name, a status, a
 * startup-visibility flag and layout values (orientation, width, height). Perspectives registered
 * by name through addProspective each store an orientation and a width. getOrien and getWidth read
 * the perspective named by the static currentPerspective, which all views share, and fall back to
 * the view's own fields when that name is not registered. callCommand wraps the inherited command
 * call with a wait cursor.
 */
package com.telvizo.cgh.application.framework;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Super class for all the views in CGH.
 * 
 */

public abstract class CGHViewComponent extends CGHComponent {
	public static final String DEFAULT = "Default";
	public JPanel contentPane;
	/**
	 * Maps perspective name to ViewPerspective; registering the same name again replaces the
	 * earlier entry.
	 */
	private Hashtable prospectives = new Hashtable();
	/**
	 * Static, so changing it switches the perspective that every view reads at once.
	 */
	public static String currentPerspective = DEFAULT;
	public static final int IN_VIEW = 5003;
	public static final int INVISIBLE = 5005;
	private int status = IN_VIEW;
	private String displayName;

	private boolean isVisibleAtStartup = true;

	private String orien;
	private int width;
	private int height;
	private String varname;

	/**
	 * This method needs to be overriden in subclasses to enable a view to
	 * print.
	 * 
	 * 
	 * @param g2
	 *            The Graphics context to be used for painting.
	 * @param pageRect
	 *            The area to print into.
	 * @return void
	 */
	public abstract void print(Graphics2D g2, Rectangle2D pageRect);

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVarname() {
		return varname;
	}

	public void setVarname(String varname) {
		this.varname = varname;
	}

	public String getOrien() {
		ViewPerspective vp = (ViewPerspective) prospectives
				.get(currentPerspective);
		// After addProspective("Default","H",300), this returns "H" while currentPerspective is
		// "Default", and the view's own orien under any unregistered name.
		if (vp != null) {
			return vp.orien;
		} else {
			return this.orien;
		}
	}

	public void setOrien(String orien) {
		this.orien = orien;
	}

	public int getWidth() {
		ViewPerspective vp = (ViewPerspective) prospectives
				.get(currentPerspective);
		if (vp != null) {
			return vp.width;
		} else {
			return this.width;
		}
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		// Height has no per-perspective value, so the field is returned whatever perspective is
		// current.
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Container getContentPane() {
		return this.contentPane;
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHComponent#callCommand(java.lang.String[])
	 */
	@Override
	public final void callCommand(String... command) {
		// set busy cursor
		this.setBusyCursor();

		// call super : to execute command internally
		super.callCommand(command);

		// reset default cursor
		this.setDefaultCursor();
	}

	protected void setBusyCursor() {
		try {
			// Any exception here is swallowed, so failing to change the cursor cannot stop the
			// command from running.
			getPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		} catch (Exception ex) {
			// ignore
		}
	}

	protected void setDefaultCursor() {
		try {
			getPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception ex) {
			// ignore
		}
	}

	public void addProspective(String name, String orien, int width) {
		ViewPerspective vp = new ViewPerspective();
		vp.orien = orien;
		vp.width = width;
		// A null name throws NullPointerException, because Hashtable accepts no null keys.
		prospectives.put(name, vp);
	}

	public void setVisibleAtStartup(boolean isVisible) {
		isVisibleAtStartup = isVisible;
	}

	public boolean getVisibleAtStartup() {
		return isVisibleAtStartup;
	}

}
