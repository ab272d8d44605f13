package com.telvizo.cgh.util;

import java.io.File;
import java.io.FileFilter;

/*
 * File Filter class to filter the file out from the directory
 * The file name starts with Amadid Id should be accepted
 * All others will be ignored
 */
final class AmadidFileFilter implements FileFilter {
	final String amadid;

	AmadidFileFilter(String amadid) {
		this.amadid = amadid;
	}

	@Override
	public boolean accept(File f) {
		return (f.isFile() && f.getName().startsWith(amadid));
	}
}
