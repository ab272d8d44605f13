package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class provides the logic for getting the client code upgrades
 * automatically from the client. It gets the version from the server once in
 * 30mins and if it differs from the current client version it alerts the user
 * all over the software. It gets the new client version which can be the
 * current version which is the latest version for the current server.
 */
public class AppUpgrade {
	private static Logger objLogger = Logger.getLogger(AppUpgrade.class
			.getName());

	// This has got the state whether there is an upgrade available or not
	private static boolean status = false;

	// Indicates whether the new upgrade is TYPE_SERVER
	private static boolean serverStatus = false;

	// Indicates whether the new upgrade is TYPE_CLIENT
	private static boolean clientStatus = false;

	// The is the comment for Server upgrade available
	private static final String SERVER_UPGRADE_AVAIL = " Server Upgrade Available";

	// The is the comment for Client upgrade available
	private static final String CLIENT_UPGRADE_AVAIL = " Client Upgrade Available";

	// The mouse over of the server upgrade comment
	private static String serverToolTip = SERVER_UPGRADE_AVAIL;

	// The mouse over of the client upgrade comment
	private static String clientToolTip = CLIENT_UPGRADE_AVAIL;

	// The current server version is got only once and it is never changed
	private static String CurrentServerVersion = null;

	// The current client version is got only once and it is never changed
	private static String CurrentClientVersion = null;

	// The time stamp for calculating the last_called time of client
	private static long timestamp = System.currentTimeMillis();

	// If overridden then we check for the new version never caring about the
	// timestamp
	public static boolean OVERRIDE_TIME_STAMP = true;

	// The time interval for checking the new upgrade.
	public static final int CHECK_UPDATE_IN_MINUTES = 30;

	/***********************************************************************
	 * API Name : getUpgradeNGetStatus
	 * 
	 * Parameters : None Return Type : boolean status of the upgrade
	 **********************************************************************/
	public static boolean getUpgradeNGetStatus() {
		// When OVERRIDE_TIME_STAMP is false, the database is checked at most once every
		// CHECK_UPDATE_IN_MINUTES. Within that window the method returns the stored status from
		// the last check.
		if (!OVERRIDE_TIME_STAMP) {
			long currentTime = System.currentTimeMillis();
			// 30 * 60 * 1000 = 1,800,000 ms. This is int arithmetic, and it fits well below the
			// int limit.
			if (currentTime - timestamp < CHECK_UPDATE_IN_MINUTES * 60 * 1000) {
				return status;
			}
		}

		// The status is reset before each real check, so a failed or negative check leaves it
		// false. The serverStatus and clientStatus flags are never reset, so they stay true once
		// set.
		status = false;
		// After the first real check, later calls respect the 30 minute interval unless the flag
		// is set to true again.
		OVERRIDE_TIME_STAMP = false;
		timestamp = System.currentTimeMillis();
		try {
			// A server upgrade takes priority over a client upgrade. When one is found, the client
			// check is skipped entirely.
			if (isServerUpdateAvailable()) {
				status = true;
				serverStatus = true;
				return status;
			}
			if (isClientUpdateAvailable()) {
				status = true;
				clientStatus = true;
			}
		}
		// Checking for any exceptions to avoid crashing the CGH Application
		catch (Exception e) {
			// Any failure, such as an empty version table or an unparsable version part, is logged
			// and treated as "no upgrade". The status stays false.
			objLogger.warn("Upgrade might not be available: " + e);
		}
		return status;
	}

	/***********************************************************************
	 * API Name : isServerUpdateAvailable
	 * 
	 * Parameters : No Parameters Return Type : boolean status
	 **********************************************************************/
	public static boolean isServerUpdateAvailable() throws NullPointerException {

		// A null result means no server row matches, and that is treated as no upgrade.
		String NewServerVersion = getNewServerVersion();
		if (NewServerVersion == null) {
			return false;
		}

		String currentServerVersion = getCurrentServerVersion();

		// Equal versions, ignoring case, mean no upgrade. Only a strictly higher new version
		// triggers one.
		if (!currentServerVersion.equalsIgnoreCase(NewServerVersion)) {
			String latestVersion = compareClients(currentServerVersion,
					NewServerVersion);
			// compareClients returns the first argument on a tie or a shorter prefix match. For
			// example, "2.1" against "2.1.3" returns "2.1", so no upgrade is reported.
			if (latestVersion.equalsIgnoreCase(currentServerVersion)) {
				serverToolTip = SERVER_UPGRADE_AVAIL;
				return false;
			}

			// This prepends to the current tooltip instead of the base text. Repeated positive
			// checks therefore nest the HTML and version text.
			serverToolTip = "<Html>" + serverToolTip
					+ " <Br>(New Version - " + NewServerVersion + ")";
			return true;
		}
		serverToolTip = SERVER_UPGRADE_AVAIL;
		return false;
	}

	/***********************************************************************
	 * API Name : getCurrentServerVersion
	 * 
	 * Parameters : No Parameters Return Type : String
	 **********************************************************************/
	public static String getCurrentServerVersion() throws NullPointerException {
		// The value is read once and cached for the life of the process. An empty result list
		// throws here.
		if (CurrentServerVersion == null) {
			String query = "select value from dbschema where name='SERVER_VERSION'";
			ArrayList list = AbstractPersistenceType.getInstance().executeSQLquery(query);

			Object[] a = list.toArray();
			CurrentServerVersion = (String) a[0];
		}
		return CurrentServerVersion;
	}

	/***********************************************************************
	 * API Name : getNewServerVersion
	 * 
	 * Parameters : No Parameters Return Type : String
	 **********************************************************************/
	public static String getNewServerVersion() throws NullPointerException {
		String version = null;
		// Only the first row returned is used. Which row comes first depends on the database
		// ordering.
		String query = "select gwversion from gwversion where changes='server' and checkBit='0'";
		ArrayList list = AbstractPersistenceType.getInstance().executeSQLquery(query);
		if (list.size() > 0) {
			Object[] a = list.toArray();
			version = (String) a[0];
		}
		return version;
	}

	/***********************************************************************
	 * API Name : isClientUpdateAvailable
	 * 
	 * Parameters : No Parameters Return Type : boolean status
	 **********************************************************************/
	public static boolean isClientUpdateAvailable() throws NullPointerException {
		String NewClientVersion = getNewClientVersion();
		String currentClientVersion = getCurrentClientVersion();

		// NewClientVersion never ends up null, because it starts from the current client version,
		// so any mismatch here reports an upgrade.
		if (!currentClientVersion.equalsIgnoreCase(NewClientVersion)) {
			clientToolTip = "<Html>" + clientToolTip + " <Br>(New Version - "
					+ NewClientVersion + ")";
			return true;
		}
		clientToolTip = CLIENT_UPGRADE_AVAIL;
		return false;
	}

	/***********************************************************************
	 * API Name : getCurrentClientVersion
	 * 
	 * Parameters : No Parameters Return Type : String
	 **********************************************************************/
	public static String getCurrentClientVersion() {
		if (CurrentClientVersion == null) {
			// The client version comes from message id 6205 and is cached after the first lookup.
			CurrentClientVersion = CGHMessages.getMessage(6205);
		}

		return CurrentClientVersion;
	}

	/***********************************************************************
	 * API Name : getNewClientVersion
	 * 
	 * Parameters : No Parameters Return Type : String
	 **********************************************************************/
	public static String getNewClientVersion() throws NullPointerException {
		// Choosing the client version of the list which has given server
		// version
		String version = getCurrentClientVersion();
		// The server version is concatenated into the SQL text.
		String query = "select GWCLIENTVERSION from gwversion where GWSERVERVERSION='"
				+ getCurrentServerVersion() + "'";
		ArrayList list = AbstractPersistenceType.getInstance().executeSQLquery(query);
		if (list.size() > 0) {
			Object[] a = list.toArray();
			for (int i = 0; i < a.length; i++) {
			    String clientVersion = (String) a[i];
			        
			    // Null rows are skipped. The loop keeps the highest version seen, starting from
			    // the current client version.
			    if (clientVersion != null) {
			        version = compareClients(version, clientVersion);
			    }
			}
			
		}

		return version;
	}

	/**
	 * The versions are compared numerically, part by part, at the first part that differs. For
	 * example, "2.10" beats "2.9". If the first differing part is not numeric, a
	 * NumberFormatException is thrown.
	 */
	private static String compareClients(String client1, String client2) {
		// Returns whichever of the two dot separated versions is higher
		StringTokenizer cl1 = new StringTokenizer(client1, ".");
		StringTokenizer cl2 = new StringTokenizer(client2, ".");

		String[] c1 = new String[cl1.countTokens()];
		int i = 0;

		while (cl1.hasMoreElements()) {
			c1[i++] = cl1.nextToken();
		}
		String[] c2 = new String[cl2.countTokens()];
		i = 0;
		while (cl2.hasMoreElements()) {
			c2[i++] = cl2.nextToken();
		}

		int min = Math.min(c1.length, c2.length);

		for (i = 0; i < min; i++) {
			if (!c1[i].equalsIgnoreCase(c2[i])) {
				if (Integer.parseInt(c1[i]) > Integer.parseInt(c2[i]))
					return client1;
				return client2;
			}
		}
		return client1;
	}

	/***********************************************************************
	 * API Name : getNewUpgradeComment
	 * 
	 * Parameters : No Parameters Return Type : String
	 **********************************************************************/
	public static String getNewUpgradeComment() {
		// For Not having any other status set on the label
		if (status == true) {
			// Client needs to know what kind of upgrade it is.
			// TYPE_CLIENT or TYPE_SERVER which determines the messaging.
			if (serverStatus == true) {
				// The server message wins whenever serverStatus is set, even if clientStatus is
				// also set.
				return SERVER_UPGRADE_AVAIL;
			} else if (clientStatus == true) {
				return CLIENT_UPGRADE_AVAIL;
			}
		}
		// An empty string means no upgrade label should be shown.
		return "";
	}

	/***********************************************************************
	 * API Name : getNewUpgradeToolTip
	 * 
	 * Parameters : No Parameters Return Type : String
	 **********************************************************************/
	public static String getNewUpgradeToolTip() {
		// For Not having any other status set on the label
		if (status == true) {
			// Client needs to know what kind of upgrade it is.
			// TYPE_CLIENT or TYPE_SERVER which determines the messaging.
			if (serverStatus == true) {
				return serverToolTip;
			} else if (clientStatus == true) {
				return clientToolTip;
			}

		}
		return "";
	}

	public static boolean getStatus() {
		return status;
	}
}
