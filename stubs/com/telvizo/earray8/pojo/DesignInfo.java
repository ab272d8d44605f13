/*
 * Stand-in for the SureDesign (eArray) web service client library: the design description the
 * service answers with (application type, genome builds, files).
 */
package com.telvizo.earray8.pojo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DesignInfo {

	private String applicationType;
	private Set<String> builds = new LinkedHashSet<String>();
	private List<String> files = new ArrayList<String>();

	public String getApplicationType() {
		return applicationType;
	}

	public Set<String> getBuilds() {
		return builds;
	}

	public List<String> getFiles() {
		return files;
	}
}
