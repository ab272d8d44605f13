/*
 * One shared instance whose public val starts at -1 until changed.
 */
package com.telvizo.cgh.util;

public class CGHProgressPercent {
	public static final CGHProgressPercent INSTANCE = new CGHProgressPercent();
	public int val = -1;
}
