/*
 * Stand-in for the myjavatools library's Strings (com.myjavatools.lib):
 * string helpers.
 */
package com.myjavatools.lib;

import java.io.UnsupportedEncodingException;

public class Strings {

	private Strings() {
	}

	/** The bytes read as text in the named encoding. */
	public static String decode(byte[] bytes, String encoding) throws UnsupportedEncodingException {
		return new String(bytes, encoding);
	}
}
