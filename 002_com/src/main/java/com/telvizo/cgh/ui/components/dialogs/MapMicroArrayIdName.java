package com.telvizo.cgh.ui.components.dialogs;

/**
 * A microarray as the array lists of the export dialog hold it: its id, the
 * name shown, and its barcode. Two entries are equal when their ids are.
 */
class MapMicroArrayIdName {

	private String id;
	private String name;
	private String barcode;

	MapMicroArrayIdName(String id, String name) {
		this(id, name, null);
	}

	MapMicroArrayIdName(String id, String name, String barcode) {
		this.id = id;
		this.name = name;
		this.barcode = barcode;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBarcode() {
		return barcode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MapMicroArrayIdName)) {
			return false;
		}
		String otherId = ((MapMicroArrayIdName) obj).id;
		// Names and barcodes are ignored. Two entries with null ids are equal.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Hashes the id only, matching equals.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// The name is what the lists display.
		return name;
	}
}
