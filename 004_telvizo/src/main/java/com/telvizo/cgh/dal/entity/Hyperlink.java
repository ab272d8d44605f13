package com.telvizo.cgh.dal.entity;

import java.text.MessageFormat;

/**
 * Hyperlink class. Equality is determined by the address, display name and
 * local copy path values.
 */
public class Hyperlink{
	/**
	 * MessageFormat slots: {0} is the address, {1} the display name, {2} the colour; the HTML is
	 * not closed.
	 */
	public static final String HYPERLINK_TEMPLATE = "<HTML><A HREF=\"{0}\"><FONT COLOR=\"{2}\">{1}</FONT></A>";
	public static final String BLUE_COLOR = "blue";
	public static final String HTTP_PROTOCOL = "http://";
	
	/**
	 * Fields are final, so a Hyperlink never changes after construction.
	 */
	private final String _urlAddress;
	private final String _displayName;
	private final String _localCopyPath;

	/**
	 * Constructor.
	 */
	public Hyperlink(String urlAddress, String displayName, String localCopyPath) {
		_urlAddress = urlAddress;
		_displayName = displayName;
		_localCopyPath = localCopyPath;
	}

	/**
	 * Get the address associated with this hyperlink.
	 */
	public String getAddress() {
		return _urlAddress;
	}

	/**
	 * Get the display name associated with this hyperlink.
	 */
	public String getDisplayName() {
		return _displayName;
	}

	/**
	 * Return the local copy path of this hyperlink.
	 * 
	 * @return local copy path.
	 */
	public String getLocalCopyPath() {
		return _localCopyPath;
	}

	@Override
    public String toString() {
		// The local copy path is not part of the rendered text; for example, an address of a, name
		// n gives <HTML><A HREF="a"><FONT COLOR="blue">n</FONT></A>.
		Object[] args = { _urlAddress, _displayName, BLUE_COLOR };
		return MessageFormat.format(HYPERLINK_TEMPLATE, args);
	}

	/**
	 * Compare the object.
	 * 
	 * @param other
	 *            other hyperlink to compare against this one.
	 * @return return true if address, display name and local copy path are
	 *         equal.
	 */
	@Override
    public boolean equals(final Object other) {
		// Compares all three fields null-safely against the other object's getters; hashCode is
		// not overridden to match.
		if (other instanceof Hyperlink) {
			Hyperlink hyperlink = (Hyperlink) other;
			if (sameValue(hyperlink.getAddress(), _urlAddress)
					&& sameValue(hyperlink.getDisplayName(), _displayName)
					&& sameValue(hyperlink.getLocalCopyPath(), _localCopyPath))
				return true;
		}
		
		return false;
	}

	private static boolean sameValue(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
