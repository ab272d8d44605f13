/*
 * Finds a configurable "non-unique" marker in a string and uses it to recolour a label and
 * optionally strip the marker from its text. The marker is the configured prefix string plus
 * optional digits, with an underscore after it (prefix mode) or before it (suffix mode). find
 * stores the string and the matcher state, so it must run before changePattern or stringStrip,
 * which both read them.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;

class StringFindAndReplace4NonUnique {

	private	Pattern								pattern;
	private	Matcher								match;
	private	String								value;
	private	boolean								stripNqFind;
	private boolean atStart;
	
	public StringFindAndReplace4NonUnique() {
		super();
		stripNqFind = CGHUtil.getProperty("NON_UNIQUE_STRIP_OFF", false);
		atStart = CGHUtil.getProperty("NON_UNIQUE_SET_PREFIX", true);
		
		String X = CGHUtil.getProperty("NON_UNIQUE_PREFIX_STRING", "X");
		if (atStart)
			pattern = Pattern.compile(X + "\\d*_");
		else
			pattern = Pattern.compile("_" + X + "\\d*");
	}
	
	public boolean find(String testString)
	{
		value = testString;
		match = pattern.matcher(testString);
		boolean found = match.find();
		// In suffix mode the last match is kept. Each later match's start is recorded, and
		// find(last) resets the matcher to that position. For "a_X1_b_X2" the matches start at 1
		// and 6, so start, end and group then refer to "_X2".
		if (found && !atStart)
		{
			int last = match.start();
			while (match.find())
				last = match.start();
			match.find(last);
		}
		return found;
	}
	
	public boolean doStripping()
	{
		return stripNqFind;
	}
	
	public void changePattern(JLabel jLabel, Color theColor, boolean bkGround)
	{
		if (atStart)
		{
			// A prefix marker counts only at index 0, and a suffix marker only when it ends the
			// string (see the suffix check below). A marker in the middle leaves the label
			// unchanged.
			if (match.start() == 0)
			{
				if (bkGround)			
					jLabel.setBackground(theColor);	
				else
					jLabel.setForeground(theColor);	
				
				if (stripNqFind)
					jLabel.setText(stringStrip());

			}
		}
		else
		{
			if (match.end()  == value.length())
			{
				if (bkGround)			
					jLabel.setBackground(theColor);	
				else
					jLabel.setForeground(theColor);	

				if (stripNqFind)
					jLabel.setText(stringStrip());

			}
			
		}
	}
	
	public String stringStrip()
	{
		if(match.groupCount() == 1)
			return value.replace(match.group(), "");
		else
		{
			// Prefix mode deletes the first text matching the found marker. Suffix mode cuts from
			// the marker's start, so "name_X2" becomes "name".
			if (atStart)
				return value.replaceFirst(match.group(), "");				
			else
				return value.substring(0, match.start());
		}
	}
}
