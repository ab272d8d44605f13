/*
 * Holds one sample row, with a few fixed fields plus a map of other columns keyed by column name.
 * setOtherColumns and getOtherValues both route the names Array ID, Red Sample, Green Sample,
 * Polarity and Status (in any letter case) to the fixed fields, and send every other name to the
 * map. removeOtherColumns uses the same five names to decide what may be dropped. Identity rests
 * on systemID alone: equals and hashCode ignore all the row data. getCopy rebuilds a row through
 * these same setters.
 */
package com.telvizo.sampleutility.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class SAFRowData implements Serializable {

	public static final String SUCCESS = "Success";
	public static final String WARNING = "Warning";
	public static final String ERROR = "Error";
	public static final String NOT_EXTRACTED = "Not Extracted";
	public static final String ANALYZED = "Analyzed";
	public static final String CHECK_OUT = "Check Out";
	public static final String CHECK_IN = "Check In";
	public static final String REVIEWED = "Reviewed";
	public static final String HASH = "#";
	public static final String REVIEWED_HASH = REVIEWED + HASH;
	public static final String CHECKIN_HASH = CHECK_IN + HASH;
	public static final String CHECKOUT_HASH = CHECK_OUT + HASH;
	public static final String IMPORTED = "Imported";
	public static final String EXTRACTED = "EXTRACTED";
	public static final String NA = "NA";

	/**
	 * Status labels as plain literals; the search list below also spells the check states as
	 * "Checked In" and "Checked Out".
	 */
	public static String[] safRowStatus = new String[] { NA, IMPORTED,
			SUCCESS, WARNING, NOT_EXTRACTED, EXTRACTED, ERROR };

	public static String[] safRowStatusForSampleMangerSearch = new String[] { IMPORTED,
		SUCCESS, ANALYZED, "Checked In", "Checked Out", REVIEWED, WARNING, NOT_EXTRACTED, EXTRACTED, NA, ERROR};
	
	/**
	 * Static initializer, so the two CGHUtil calls run once, when the class is first initialized.
	 */
	public static String[] recordStatus = new String[] { ANALYZED,
			CGHUtil.getCorrectTriageStatus(CHECK_IN),
			CGHUtil.getCorrectTriageStatus(CHECK_OUT), REVIEWED };

	private String arrayID = null;
	private String redSample = null;
	private String greenSample = null;
	private String polarity = null;
	private String fileName = null;
	/**
	 * Numeric run status; 0 until set, and also the code for an unrecognized text status.
	 */
	private int feRunStatus = 0;
	/**
	 * Defaults to 1, so a new row counts as one-colour until setColor changes it.
	 */
	private int numColors = 1;
	private String systemID;
	private boolean isReadOnly = false;
	private boolean isVisible = true;

	/**
	 * Holds only the columns outside the five fixed names; getOtherColumns lists just these keys.
	 */
	private HashMap<String, String> otherColumns = new HashMap<String, String>();

	/**
	 * Constructor
	 */
	public SAFRowData() {

		// The ID comes from CGHUtil.getUniqueId, and equals and hashCode depend only on it.
		this.systemID = CGHUtil.getUniqueId(this);
	}

	public SAFRowData(String id) {

		// The caller picks the ID; a null ID is allowed, and equals treats two null IDs as equal.
		this.systemID = id;
	}

	public void setID(String id) {
		this.systemID = id;
	}

	public String getID() {
		return this.systemID;
	}

	public int getFERunStatus() {

		return this.feRunStatus;
	}

	public void setFERunStatus(int feRunStatus) {

		this.feRunStatus = feRunStatus;
	}

	public void setArrayID(String array_id) {

		this.arrayID = array_id;
	}

	public void setRedSample(String red_sample) {

		this.redSample = red_sample;
	}

	public void setGreenSample(String greeb_sample) {

		this.greenSample = greeb_sample;
	}

	public void setPolarity(String polarity) {

		this.polarity = polarity;
	}

	public void setFileName(String file_name) {

		this.fileName = file_name;
	}

	public int getColor() {

		return this.numColors;
	}

	public void setColor(int numColors) {

		this.numColors = numColors;
	}

	public boolean isOneColor() {

		if (this.getColor() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Key matching is case-insensitive, so "array id" also sets arrayID rather than adding a map
	 * entry.
	 */
	public void setOtherColumns(String key, String value) {

		if (key
				.equalsIgnoreCase("Array ID")) {
			this.setArrayID(value);
		} else if (key
				.equalsIgnoreCase("Red Sample")) {
			this.setRedSample(value);
		} else if (key
				.equalsIgnoreCase("Green Sample")) {
			this.setGreenSample(value);
		} else if (key
				.equalsIgnoreCase("Polarity")) {
			this.setPolarity(value);
		} else if (key
				.equalsIgnoreCase("Status")) {
			try {
				// A numeric value is stored as given, so "7" gives status 7 even though no text
				// maps to it.
				this.setFERunStatus(Integer.parseInt(value));
			}
			// the status may be given as text instead of its numeric code
			catch (NumberFormatException formatException) {
				// Text maps case-insensitively to a code: "warning" gives 3 and "Extracted" gives
				// 5, while any unmatched text such as "Analyzed" gives 0.
				if (value.equalsIgnoreCase(SUCCESS)) {
					this.setFERunStatus(1);
				} else if (value.equalsIgnoreCase(ERROR)) {
					this.setFERunStatus(2);
				} else if (value.equalsIgnoreCase(WARNING)) {
					this.setFERunStatus(3);
				}

				else if (value.equalsIgnoreCase(IMPORTED)) {
					this.setFERunStatus(4);
				} else if (value.equalsIgnoreCase(EXTRACTED)) {
					this.setFERunStatus(5);
				} else {
					this.setFERunStatus(0);
				}
			}
		} else {

			// A repeated key replaces the earlier value; keys differing only in case are kept as
			// separate entries.
			this.otherColumns.put(key, value);
		}

	}

	public String getArrayID() {

		return this.arrayID;
	}

	public String getRedSample() {
		if (this.redSample == null) {
			return " ";
		}

		return this.redSample;
	}

	public String getGreenSample() {
		if (this.greenSample == null) {
			return " ";
		}
		return this.greenSample;
	}

	public String getPolarity() {

		return this.polarity;
	}

	public String getFileName() {

		return this.fileName;
	}

	/**
	 * Returns an empty array when no extra columns are set. Order follows HashMap iteration, so
	 * callers should not rely on it.
	 */
	public String[] getOtherColumns() {
		String[] keys = null;
		keys = new String[this.otherColumns.size()];
		int cnt = 0;
		Iterator keyIterator = this.otherColumns.keySet().iterator();

		while (keyIterator.hasNext()) {

			String key = keyIterator.next().toString();
			keys[cnt] = key;
			cnt++;

		}
		return keys;

	}

	/**
	 * Mirrors setOtherColumns. Status reads back as its number, so a row set with "Warning"
	 * returns "3". An unknown key returns null.
	 */
	public String getOtherValues(String key) {
		if (key
				.equalsIgnoreCase("Array ID")) {
			return this.getArrayID();
		} else if (key
				.equalsIgnoreCase("Red Sample")) {
			return this.getRedSample();
		} else if (key
				.equalsIgnoreCase("Green Sample")) {
			return this.getGreenSample();
		} else if (key
				.equalsIgnoreCase("Polarity")) {
			return this.getPolarity();
		} else if (key
				.equalsIgnoreCase("Status")) {
			return Integer.toString(this.getFERunStatus());
		} else {

			return this.otherColumns.get(key);
		}

	}

	/**
	 * 
	 * @param key
	 *            the key whose mapping is to be removed from
	 *            the map
	 */
	public void removeOtherColumns(String key) {
		// The same five names as in setOtherColumns, matched case-insensitively.
		if (key
				.equalsIgnoreCase("Array ID")
				|| key
						.equalsIgnoreCase("Red Sample")
				|| key
						.equalsIgnoreCase("Green Sample")
				|| key
						.equalsIgnoreCase("Polarity")
				|| key
						.equalsIgnoreCase("Status")) {
			// fixed columns are never removed
		} else {
			this.otherColumns.remove(key);
		}
	}

	public boolean isVisible() {

		return this.isVisible;
	}

	public void setVisible(boolean isVisible) {

		this.isVisible = isVisible;
	}

	public boolean isReadOnly() {

		return this.isReadOnly;
	}

	public void setReadOnly(boolean isReadOnly) {

		this.isReadOnly = isReadOnly;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Only class and systemID are compared, so two rows with different data but the same ID
		// are equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final SAFRowData other = (SAFRowData) obj;
		if (this.systemID == null) {
			if (other.systemID != null)
				return false;
		} else if (!this.systemID.equals(other.systemID))
			return false;
		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Agrees with equals: a null ID hashes to 0 and equal IDs give equal hashes.
		return (this.systemID == null) ? 0 : this.systemID.hashCode();
	}
	
	public SAFRowData getCopy(){
		// The no-argument constructor gives the copy its own ID from CGHUtil, so the copy is not
		// equal to this row.
		SAFRowData safRow = new SAFRowData();
		safRow.setArrayID(this.getArrayID());
		// A null green or red sample arrives in the copy as a single space, because these getters
		// replace null with " ".
		safRow.setGreenSample(this.getGreenSample());
		safRow.setRedSample(this.getRedSample());
		safRow.setPolarity(this.getPolarity());
		safRow.setColor(this.getColor());
		String[] keys = this.getOtherColumns();
		if(null != keys && keys.length > 0){
			// Each key is both read and written through the routed accessors; none of the keys is
			// a fixed name, so each lands in the copy's map.
			for(String key : keys){
				safRow.setOtherColumns(key, this.getOtherValues(key));
			}
		}
		return safRow;
	}

}
