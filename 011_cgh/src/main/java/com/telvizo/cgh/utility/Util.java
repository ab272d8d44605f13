/*
 * Holds operating-system flags read once at class load, wrappers that turn Crypto failures into
 * fallback values, and a host-name lookup that returns an empty string on failure.
 */
package com.telvizo.cgh.utility;

import com.telvizo.cgh.util.Crypto;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Util {

    /**
     * Each flag is a case-insensitive prefix test on a system property, evaluated once when the
     * class loads.
     */
    public static boolean isMacOS = System.getProperty("os.name").toLowerCase().startsWith("mac");

    /**
     * These two test only os.version, not os.name, so they can be true off macOS.
     */
    public static boolean isMacLeopard = System.getProperty("os.version").toLowerCase().startsWith("10.5");

    public static boolean isMacSnowLeopard = System.getProperty("os.version").toLowerCase().startsWith("10.6");

    public static boolean isWin32 = System.getProperty("os.name").toLowerCase().startsWith("windows");

    public static boolean isLinux = System.getProperty("os.name").toLowerCase().startsWith("linux");
	
    /**
     * Method returns a Decrypt String of encrypted string.
     * @param strEncryptedPass
     * @return
     */
    public static String decryptPass(String strEncryptedPass) {
        // On any exception the input is returned unchanged. A null input makes getBytes throw, and
        // that exception is also caught, so null is returned.
        try {
            strEncryptedPass = Crypto.decrypt(strEncryptedPass.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strEncryptedPass;
    }
	
    /**
     * Method returns a encrypted string of a password.
     * @param strPass
     * @return
     */
    public static String encryptPass(String strPass) {
        String strEncryptedPass = "";
        try {
            // Null or whitespace-only input yields "" without calling Crypto. A Crypto exception
            // also leaves "".
            if (strPass != null && strPass.trim().length() != 0) {
                strEncryptedPass = Crypto.encrypt(strPass.getBytes());
            } else {
                strEncryptedPass = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strEncryptedPass;
    }
    public static String getLocalHostName() {
        // Stays "" when the local host cannot be resolved, and that value is passed on, for
        // example, as the host column in the upgrade log.
        String host = "";
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return host;
    }

}
