/*
 * Immutable link value holding an address, a display name and a local copy path; toString renders
 * it as an HTML anchor in blue, and equals compares all three fields.
 */
package com.telvizo.cgh.dal.entity;

import java.text.MessageFormat;
import java.util.Objects;

public class Hyperlink 
{
	public static final String HYPERLINK_TEMPLATE = "<HTML><A HREF=\"{0}\"><FONT COLOR=\"{2}\">{1}</FONT></A>";
	public static final String BLUE_COLOR = "blue";
	public static final String HTTP_PROTOCOL = "http://";
	
	private final String _urlAddress;
	private final String _displayName;
	private final String _localCopyPath;
	
	public Hyperlink (String urlAddr, String displayname, String localCopy)
	{
		_urlAddress = urlAddr;
		_displayName = displayname;
		_localCopyPath = localCopy;
	}
	
	public String getAddress()
	{
		return _urlAddress;
	}
	
	public String getDisplayName()
	{
		return _displayName;
	}
	
	public String getLocalCopyPath()
	{
		return _localCopyPath;
	}
	
	@Override
	public String toString()
	{
		// MessageFormat puts the address in {0}, the display name in {1} and the colour in {2}, so
		// the local copy path never appears in the rendered text.
		return MessageFormat.format(HYPERLINK_TEMPLATE, new String[] {_urlAddress, _displayName, BLUE_COLOR});
	}
	
	@Override
	public boolean equals(Object hyperlink)
	{
		// All three fields are compared null-safely; hashCode is not overridden to match.
		if(hyperlink instanceof Hyperlink)
		{
			if(Objects.equals(((Hyperlink)hyperlink).getAddress(), _urlAddress)
				&& Objects.equals(((Hyperlink)hyperlink).getDisplayName(), _displayName)
				&& (((Hyperlink)hyperlink).getLocalCopyPath() == null ? _localCopyPath == null
					: ((Hyperlink)hyperlink).getLocalCopyPath().equals(_localCopyPath)))
				return true;
		}
		
		return false;
	}
	
}
