/*
 * Stand-in for the SureDesign (eArray) web service client library. The service is the maker's
 * remote server, which can't be had here, so every call fails as an unreachable service does:
 * with an IOException. The callers then show their connection-failure messages.
 */
package com.telvizo.earray8.rest;

import com.telvizo.earray8.pojo.DesignInfo;
import com.telvizo.earray8.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import org.codehaus.jettison.json.JSONException;

public class SureDesignExternalAPI {

	private final String host;

	public SureDesignExternalAPI(String host) {
		this.host = host;
	}

	private IOException unreachable() {
		return new IOException("SureDesign service at " + host + " is not available");
	}

	public Object getUserDetails(String userName, String password, String application)
			throws IllegalAccessException, IOException, JSONException {
		throw unreachable();
	}

	public List<DesignInfo> getDesignsForUser(String userName, String password, String application,
			Set<String> designTypes, String from, String to, Set<String> designIds, String status,
			Constants.SD_APIVERSION version) throws IllegalAccessException, IOException, JSONException {
		throw unreachable();
	}

	public DesignInfo getDesignDetails(String userName, String password, String application, String designId,
			String genomeBuild, Constants.SD_APIVERSION version)
			throws IllegalAccessException, IOException, JSONException {
		throw unreachable();
	}

	public InputStream downloadDesignFile(String userName, String password, String application, String designId,
			String fileName, String genomeBuild) throws IllegalAccessException, IOException {
		throw unreachable();
	}
}
