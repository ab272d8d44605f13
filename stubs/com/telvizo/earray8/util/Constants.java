/*
 * Stand-in for the SureDesign (eArray) web service client library, which no registry serves and
 * whose service can't be reached from here: the API versions its callers name.
 */
package com.telvizo.earray8.util;

public class Constants {

	public enum SD_APIVERSION {
		V4
	}
}
