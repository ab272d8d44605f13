package com.telvizo.cgh.ui.components.dialogs;

/**
 * A list entry pairing a microarray's id with the name shown for it.
 */
public class MicroArrayIdNameMap {

	private String id;

	private String name;

	public MicroArrayIdNameMap(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Swing's default list and combo renderers show this, so the user sees the name and never the
	 * id.
	 */
	public String toString() {
		return name;
	}
}
