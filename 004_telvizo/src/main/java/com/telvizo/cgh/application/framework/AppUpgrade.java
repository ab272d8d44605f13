package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class AppUpgrade {

    private static Logger objLogger = Logger.getLogger(AppUpgrade.class.getName());
    private static boolean status = false; //This variable holds the current status of availability of upgraded version
    private static boolean serverStatus = false;
    private static boolean clientStatus = false;
    private static final String SERVER_UPGRADE_AVAIL = " Server Upgrade Available";
    private static final String CLIENT_UPGRADE_AVAIL = " Client Upgrade Available";
    private static String serverToolTip = SERVER_UPGRADE_AVAIL;
    private static String clientToolTip = CLIENT_UPGRADE_AVAIL;
    private static String CurrentServerVersion = null;
    private static String CurrentClientVersion = null;
    private static long timestamp = System.currentTimeMillis(); //first time , it is set to application start time, later its time of last check.
    public static boolean OVERRIDE_TIME_STAMP = true; //set to true to force the next check regardless of the interval
    public static final int CHECK_UPDATE_IN_MINUTES = 30; // check for updates every 'x' minutes.

    /**
     * This function checks status of the updation and then Sets the status
     * @return true if an upgrade is available, as found by the last check within the interval
     */
    public static boolean getUpgradeNGetStatus() {
        // Within the 30-minute window, for example 1000 * 60 * 30 = 1,800,000 ms, this returns
        // the stored status without checking again.
        if (!OVERRIDE_TIME_STAMP && ((System.currentTimeMillis() - timestamp) < (1000 * 60 * CHECK_UPDATE_IN_MINUTES))) {
            return status; //report the last found status until the interval has passed
        }
        // The flags are reset before querying, so a failed check reports no upgrade.
        status = false;
        OVERRIDE_TIME_STAMP = false;
        // The timestamp is taken before the queries, so a check that throws still waits out the
        // full interval.
        timestamp = System.currentTimeMillis();
        try {
            // The server check comes first; the client check runs only when no server upgrade is
            // found.
            if (isServerUpdateAvailable()) {
                status = true;
                serverStatus = true;
            } else if (isClientUpdateAvailable()) {
                status = true;
                clientStatus = true;
            }
        } catch (Exception e) {
            // Database or null errors are logged and treated as "no upgrade".
            objLogger.warn("Upgrade might not be available: " + e);
        }
        return status;
    }

    public static boolean isServerUpdateAvailable() throws SQLException,
            NullPointerException {
        String upgradedServerVer = getNewServerVersion();
        if (upgradedServerVer != null) {
            String currentServerVer = getCurrentServerVersion();
            if (!currentServerVer.equalsIgnoreCase(upgradedServerVer)) {
                String result = compareClients(currentServerVer,upgradedServerVer);
                // compareClients returns its first argument when that one is higher or equal, so a
                // match here means the stored version is not newer.
                if (result.equalsIgnoreCase(currentServerVer)) {
                    //the result is showing the second version is downgrading
                    serverToolTip = SERVER_UPGRADE_AVAIL;
                    return false;
                }
                serverToolTip = "<Html>"+ SERVER_UPGRADE_AVAIL +" <Br>(New Version - " + upgradedServerVer + ")";
                return true; //different version available on server
            }
            serverToolTip = SERVER_UPGRADE_AVAIL;
        }
        return false;
    }

    public static String getCurrentServerVersion() throws SQLException,
            NullPointerException {
        if(CurrentServerVersion == null) {
            // Read once and cached for the life of the process; a change in the database is not
            // seen until restart.
            CurrentServerVersion = (String) AbstractPersistenceType.getInstance().executeSQLquery("select value from dbschema where name='SERVER_VERSION'").get(0);
        }
        return CurrentServerVersion;
    }

    public static String getNewServerVersion() throws SQLException, NullPointerException  {
        String mostRecentClient = null;
        ArrayList<String> listOfRecentVersion = AbstractPersistenceType.getInstance().executeSQLquery("select gwversion from gwversion where changes='" +
                "server" + "' and checkBit='0'");
        // With no unchecked server row, null is returned, which means "no server upgrade".
        if(listOfRecentVersion.size() > 0) {
             mostRecentClient = (String) listOfRecentVersion.get(0);
        }
        return mostRecentClient;
    }

    public static boolean isClientUpdateAvailable() throws SQLException, NullPointerException {
        String upgradedClientVer = getNewClientVersion();
        String currentClientVer = getCurrentClientVersion();
        // Any difference counts as an upgrade, because getNewClientVersion never returns a version
        // lower than the current one.
        if (!currentClientVer.equalsIgnoreCase(upgradedClientVer)) {
            clientToolTip = "<Html>"+ CLIENT_UPGRADE_AVAIL + " <Br>(New Version - " + upgradedClientVer + ")";
            return true;
        }
        clientToolTip = CLIENT_UPGRADE_AVAIL;
        return false;
    }

    public static String getCurrentClientVersion() {
        if(CurrentClientVersion == null) {
            CurrentClientVersion =  CGHMessages.getMessage(6205);
        }
        return CurrentClientVersion;
    }

    public static String getNewClientVersion() throws SQLException, NullPointerException {
        // Starts from the current client version, so with no supported rows the result equals the
        // current version.
        String version = getCurrentClientVersion();
        String changes = "select GWCLIENTVERSION from gwversion where GWSERVERVERSION='" +getCurrentServerVersion() + "'";
        ArrayList<String> supportedClientVersions = AbstractPersistenceType.getInstance().executeSQLquery(changes);
        // compareClient 
        if(supportedClientVersions.size() > 0) {
            for(int i=0; i<supportedClientVersions.size(); i++){
                String supportedClientVersion = supportedClientVersions.get(i);
                if(supportedClientVersion != null){
                    version = compareClients(version, supportedClientVersion);
                }   
            }   
        }
        // return the most  updated client recommended by this server 
        return version;
    }

    /**
     * returns the most updated client among both
     * @param clientVersion1
     * @param clientVersion2
     * @return the higher of the two dotted versions, or the first one if they are equal
     */
    private static String compareClients(String clientVersion1, String clientVersion2) {
         StringTokenizer st1 = new StringTokenizer(clientVersion1, ".");
         StringTokenizer st2 = new StringTokenizer(clientVersion2, ".");
         String[] ca1 = new String[st1.countTokens()];
         int i = 0;
         while(st1.hasMoreElements()){
            ca1[i] = st1.nextToken();
            i++;
         }
         String[] ca2 = new String[st2.countTokens()];
         i = 0;
         while(st2.hasMoreElements()){
            ca2[i] = st2.nextToken();
            i++;
         }
         int min = Math.min(ca1.length, ca2.length);
         for(i = 0; i< min; i++){
            if(!ca1[i].equalsIgnoreCase(ca2[i])){
                 return(Integer.parseInt(ca1[i]) > Integer.parseInt(ca2[i]))?clientVersion1:clientVersion2;
            }
         }
         return clientVersion1;
     }   
    /**
     * Call this method to get the comment to show in the message of upgradation to the user.
     * @return the upgrade comment, or an empty string if no upgrade is available
     */
    public static String getNewUpgradeComment() {
        // The server message takes priority over the client one, matching the check order.
        if (status) {
            if (serverStatus != false) {
                return SERVER_UPGRADE_AVAIL;
            }
            if (clientStatus != false) {
                return CLIENT_UPGRADE_AVAIL;
            }
        }
        return "";
    }

    /**
     * Call this method to get the ToolTip to display on the Upgrade Available icon
     * @return the tooltip text, or an empty string if no upgrade is available
     */
    public static String getNewUpgradeToolTip() {
        if (status) {
            if (serverStatus != false) {
                return serverToolTip;
            }
            if (clientStatus != false) {
                return clientToolTip;
            }
        }
        return "";
    }

    public static boolean getStatus() {
        return status;
    }
}
