/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): names the kind of renderer and
 * editor a cell wants (see ContextSensitiveTableModel, JideTable).
 */
package com.jidesoft.grid;

import java.io.Serializable;

public class EditorContext implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

	private final String name;
	private Object userObject;

	public EditorContext(String name) {
		this.name = name;
	}

	public EditorContext(String name, Object userObject) {
		this.name = name;
		this.userObject = userObject;
	}

	public String getName() {
		return name;
	}

	public Object getUserObject() {
		return userObject;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EditorContext && ((EditorContext) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
