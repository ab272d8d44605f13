/*
 * Checks that the update websites can be reached before track or software updates run. doJob
 * builds an HTTP proxy from the stored settings when useProxy is "true". It then reads the index
 * URL from config/DataManagement.properties under the working directory and probes it with
 * checkNetworkConnection. A failed probe logs a warning and returns false, with an error dialog
 * shown only when the workspace startup flag is false. When that flag is true, the index URL from
 * config/SoftwareUpdator.properties is probed as well, and the job succeeds only if every probe it
 * made got HTTP 200.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class is responsible to check the availability of the proxy connection.
 * 
 */
public class WCheckProxyForAutoUpdationOfTracks extends Worker {
	private static Logger objLogger = Logger
	.getLogger(WCheckProxyForAutoUpdationOfTracks.class.getName());

	/**
	 * checkNetworkConnection returns this constant for success, so callers compare against it
	 * rather than reading a message.
	 */
	private final String EMPTY_STRING = "";
	private String dataManagementPropertyFile = "DataManagement.properties";
	private String softwareUpdaterPropertyFile = "SoftwareUpdator.properties";
	/**
	 * Returned by checkNetworkConnection for every failure, including responses other than 200.
	 */
	private String CONNECTION_NOT_ESTABLISHED = "Connection was not established";

	public boolean doJob() {
		// checks the connection to the update sites, through the configured
		// proxy if one is to be used
		HashMap proxySettings = CGHUtil.getSetProxySetting();
		// Stays null when the host lookup fails; InetSocketAddress then treats the null address as
		// the wildcard address.
		InetAddress NetworkInterface = null;
		InetSocketAddress socketAddress = null;
		Proxy proxy = null;
		// checking if proxy is to be used
		if (proxySettings != null && proxySettings.get("useProxy") != null
				&& ((String) proxySettings.get("useProxy")).equalsIgnoreCase("true")) {
			String hostNameVal = (String) proxySettings.get("proxyHost");
			String portNameVal = (String) proxySettings.get("proxyPort");
			// If host or port is missing, proxy stays null and the probes connect directly even
			// though useProxy is "true".
			if (hostNameVal != null && portNameVal != null) {
				try {
					NetworkInterface = InetAddress.getByName(hostNameVal);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				try {
					// A port that is not a number, or is outside 0 to 65535 (which
					// InetSocketAddress rejects), makes the job return false before any probe.
					int portValue = Integer.parseInt(portNameVal);
					socketAddress = new InetSocketAddress(NetworkInterface,
							portValue);
					proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
					}
				catch (Exception e) {
					e.printStackTrace();
					objLogger
					.warn("Cannot perform track/software updates as connection to website was not established. Please check the network settings.",
							e);
					return false;
				}
			}

		}
		String returnVal = EMPTY_STRING;

		try {
			String cwd = new File(".")
					.getCanonicalPath();
			// Paths are resolved against the process working directory, for example
			// <cwd>/config/DataManagement.properties.
			File dataManagementPropertyFileObj = new File(cwd + File.separator
					+ "config" + File.separator
					+ dataManagementPropertyFile);
			File softwareUpdaterPropertyFileObj = new File(cwd
					+ File.separator + "config"
					+ File.separator + softwareUpdaterPropertyFile);

			// obtaining values from DataManagement.properties
			Properties prop = new Properties();
			InputStream input = new FileInputStream(
					dataManagementPropertyFileObj);
			// An IOException while opening or reading either property file is caught at the end,
			// and the job returns false.
			prop.load(input);
			input.close();
			// checking network connection by checking the connection in the
			// index page
			returnVal = checkNetworkConnection(proxy,
					prop.getProperty("index"));
			// This flag decides whether a failure shows a dialog (only when present and false) and
			// whether the software updater site is also probed (only when present and true). When
			// it is absent, neither happens.
			Object updatesCalledAtStartup = WorkSpace.getInstance().get(CytoWorkspaceKeys.TRACK_UPDATES_CALLED_WHILE_APPLICATION_STARTUP);
			
			// For example, a 404 from the index page yields the not-established message, so the
			// job returns false.
			if (!returnVal.equalsIgnoreCase(EMPTY_STRING)) {
				if((updatesCalledAtStartup != null) && (!((Boolean)updatesCalledAtStartup).booleanValue()))
				CGHJOptionPane.showMessageDialog(CGHUIManager
						.getParentComponent(), CGHMessages
						.getMessage(CYTOMessageKeys.CONNECTION_TO_WEBSITE_WAS_NOT_ESTABLISHED), CGHMessages
						.getMessage(CYTOMessageKeys.CONNECTION_LOST), JOptionPane.ERROR_MESSAGE);
				objLogger
				.warn("Cannot perform track/software updates. Connection to website was not established. Please check the network settings.");
				return false;
			} else {
				//checking whether track updates were called at application startup
				if(updatesCalledAtStartup != null && ((Boolean)updatesCalledAtStartup).booleanValue()){
				//obtaining values from SoftwareUpdator.properties
			Properties softwareUpdaterPropertyFileObjectProp = new Properties();
			// Reached only on the startup path, after the data management site answered 200.
			InputStream input1 = new FileInputStream(
					softwareUpdaterPropertyFileObj);
			softwareUpdaterPropertyFileObjectProp.load(input1);
			input1.close();
			// checking network connection by checking the connection in the index page
			returnVal = checkNetworkConnection(proxy,
					softwareUpdaterPropertyFileObjectProp
							.getProperty("index"));
			if (!returnVal.equalsIgnoreCase(EMPTY_STRING)) {
				objLogger
						.warn("Cannot perform track/software updates. Connection to website was not established.Please check the network settings.");
				return false;
			}
			//connection for software updation success
			return true;
			}
			//track updation
			return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Opens the URL through the given proxy, or directly when proxy is null, with 30-second
	 * connect and read timeouts. It returns EMPTY_STRING only when the response code is 200; every
	 * other code and every caught exception returns CONNECTION_NOT_ESTABLISHED.
	 */
	public String checkNetworkConnection(Proxy proxy, String strURL) {
		String returnVal = CONNECTION_NOT_ESTABLISHED;
		HttpURLConnection huc = null;
		URL ShowURL = null;
		try {
			// A null or malformed URL string, such as one from a missing index property, throws
			// MalformedURLException here and ends with the not-established result.
			ShowURL = new URL(strURL);
			URLConnection urlConnection = null;
			if (proxy != null)
				urlConnection = ShowURL.openConnection(proxy);
			else
				urlConnection = ShowURL.openConnection();

			final int TIME_OUT = 30000;
			// setting the timeout for connection to be 30 seconds
			urlConnection.setConnectTimeout(TIME_OUT);
			// setting the read timeout
			urlConnection.setReadTimeout(TIME_OUT);
			urlConnection.connect();
			huc = (HttpURLConnection) urlConnection;
			int responseCode = huc.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				returnVal = "";
			}
		} catch (java.net.MalformedURLException mue) {
			if (proxy != null)
				objLogger
						.error("MalformedURLException thrown in checkNetworkConnection, where url = "
								+ strURL
								+ " ,host = "
								+ ((InetSocketAddress) proxy.address())
										.getHostName()
								+ " & port = "
								+ ((InetSocketAddress) proxy.address())
										.getPort());
			else
				objLogger
						.error("MalformedURLException thrown in checkNetworkConnection, where url = "
								+ strURL);
			objLogger.error(new CGHException(mue));
		} catch (java.net.SocketException se) {
			// SocketException and UnknownHostException are subtypes of IOException, so they are
			// caught here first and log only the exception, not the URL.
			returnVal = CONNECTION_NOT_ESTABLISHED;
			objLogger.error(new CGHException(se));
		} catch (java.net.UnknownHostException unke) {
			returnVal = CONNECTION_NOT_ESTABLISHED;
			objLogger.error(new CGHException(unke));
		} catch (java.io.IOException ie) {
			// proxy.address() can be cast to InetSocketAddress because doJob builds every proxy
			// from one.
			if (proxy != null)
				objLogger.error("IOException thrown in checkNetWorkConnection, where url = " + strURL + " ,host = "
						+ ((InetSocketAddress) proxy.address()).getHostName() + " & port = " + ((InetSocketAddress) proxy.address()).getPort());
			else
				objLogger.error("IOException thrown in checkNetWorkConnection, where url = " + strURL);
			objLogger.error(new CGHException(ie));
		}
		return returnVal;
	}

}
