package com.telvizo.Seq.ui.components;

import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;

/**
 * Finds a non-unique marker in a cell value, colors it and can strip the marker off.
 */
class StringFindAndReplace4NonUnique {

	private boolean stripNqFind;
	private boolean atStart;
	private Pattern pattern;
	private Matcher match;
	private String value;

	/**
	 * <code>StringFindAndReplace4NonUnique</code> is a searcher of non-unique prefix
	 * or suffix with replacement of text, if required. Uses the properties
	 * NON_UNIQUE_STRIP_OFF stating whether stripping is required, NON_UNIQUE_SET_PREFIX
	 * stating whether the marker is a prefix and NON_UNIQUE_PREFIX_STRING for the string used
	 */
	public StringFindAndReplace4NonUnique() {
		stripNqFind = CGHUtil.getProperty("NON_UNIQUE_STRIP_OFF", false);
		atStart = CGHUtil.getProperty("NON_UNIQUE_SET_PREFIX", true);
		String nqPrefix = CGHUtil.getProperty("NON_UNIQUE_PREFIX_STRING", "X");
		if (atStart) {
			// Prefix form is the marker string, optional digits, then "_"; suffix form is "_", the
			// marker and optional digits. The marker is inserted as a regex, not quoted.
			pattern = Pattern.compile(nqPrefix+"\\d*_");
		} else {
			pattern = Pattern.compile("_"+nqPrefix+"\\d*");
		}
	}

	/*
	 * <code>find</code> returns whether the non-unique marker is found in the value
	 *
	 * @param val		value of a String to be searched
	 * @returns		boolean indicator <code>true</code> if found
	 */
	public boolean find(String val) {
		// The value and matcher are kept for the later changePattern and stringStrip calls, so
		// find must come first.
		value = val;
		match = pattern.matcher(val);
		boolean found = match.find();
		if (found && !atStart) {
			int last = match.start();
			while (match.find()) {
				last = match.start();
			}
			match.find(last);
		}
		return (found);
	}

	public boolean doStripping() {
		return stripNqFind;
	}

	public void changePattern(JLabel label, Color color, boolean isBack) {
		// The match only counts when it sits at the very start (prefix mode) or very end (suffix
		// mode).
		if ((atStart && match.start()==0) ||
			(!atStart && match.end()==value.length())) {
			if (isBack) {
				label.setBackground(color);
			} else {
				label.setForeground(color);
			}
			if (doStripping()) {
				label.setText(stringStrip());
			}
		}
	}

	public String stringStrip() {
		// The built-in patterns have no groups, so this branch runs only if the configured marker
		// adds one; it removes every occurrence of the matched text.
		if (match.groupCount()==1) {
			return(value.replace(match.group(), ""));
		}
		if (atStart) {
			// replaceFirst reads the matched text as a regex, so metacharacters in the marker
			// change what gets removed.
			return(value.replaceFirst(match.group(), ""));
		} else {
			return(value.substring(0, match.start()));
		}
	}
}
