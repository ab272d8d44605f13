package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Base64;
import org.apache.hc.client5.http.auth.AuthScope;
import org.apache.hc.client5.http.auth.UsernamePasswordCredentials;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.entity.UrlEncodedFormEntity;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.HttpHost;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class InterpretUtil {

    private static Logger objLogger = Logger.getLogger(InterpretUtil.class.getName());

    /**
     * Method to get SSO token
     * 
     * @param credentials
     *            a map containing credentials to interpret portal
     * @return SSO token to be used in request to interpret portal
     * 
     * <br>
     *         Possible return codes:
     *         <li>{@code no proxy = "#3"}
     *         <li>{@code invalid portal address = "#-1"}
     *         <li>{@code invalid credential = "#1"}
     *         <li>{@code other error = "#2"}
     *         <li>{@code no network connection = "#5"}
     * 
     */
    public static String getSSOToken(Map<Integer, String> credentials) {

        // Each early return hands back a "#" code, not a token. Callers tell a token from a
        // failure only by that leading "#", so a real token must never start with it.
        try {
            // check internet connectivity
            if (!isInternetConnectionAvailable()) {
                // No network interface is up apart from loopback. The check is local only and
                // never contacts the portal.
                return "#5";
            }

            // check proxy settings
            if (!validateProxySettings()) {
                // useProxy is true but proxyHost is missing or does not resolve, so no request is
                // attempted.
                return "#3";
            }

            // A null or empty map falls back to the workspace values. A map that holds only some
            // keys is used as given, and the missing entries go out as null values.
            if (credentials == null || credentials.isEmpty()) {
                credentials = loadCredsfromWorkspace();
            }
            // The 300 is in seconds and applies to the connect, connection-request and response
            // timeouts alike.
            CloseableHttpClient httpClient = InterpretUtil.initializeHttpClient(300);

            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            // OAuth password grant: the user name and password go in the form body, and the
            // application id and password go in the Basic header.
            nvps.add(new BasicNameValuePair("grant_type", "password"));
            // user name
            nvps.add(new BasicNameValuePair("username", credentials.get(31880)));
            // user password
            nvps.add(new BasicNameValuePair("password", credentials.get(31881)));

            Object TOKEN_REST_END;
            Properties proper = InterpretUtil.getNetworkSetting();
            // The config file can override the token path. Without the key, the fixed default
            // below is appended to the portal address.
            TOKEN_REST_END = proper.get("TOKEN_REST_END");

            if (TOKEN_REST_END == null) {
                TOKEN_REST_END = "/auth/oauth/token";
            }

            // portal REST address
            String strIntPortalUrl = credentials.get(31879);

            // if the url is not set
            if (strIntPortalUrl == null || strIntPortalUrl.isEmpty()) {
                // A missing portal address counts as an invalid portal address.
                httpClient.close();
                return "#-1";
            }

            // The endpoint is plain concatenation, so the portal address must not end with a slash
            // when the path starts with one.
            HttpPost httpPost = new HttpPost(strIntPortalUrl + TOKEN_REST_END);

            try {
                // A failure while building the body or header is only logged, and the POST is
                // still sent without them.
                httpPost.setEntity(new UrlEncodedFormEntity(nvps));
                // application id and application password
                String appCredentials = credentials.get(31886) + ":"
                        + credentials.get(31887);
                httpPost.addHeader("Authorization", "Basic " + new String(Base64.encodeBase64(appCredentials.getBytes())));
            } catch (Exception e1) {
                objLogger.error(new CGHException(e1));
                e1.printStackTrace();
            }

            // The client and the response are closed by try-with-resources.
            try (CloseableHttpClient client = httpClient; CloseableHttpResponse response2 = httpClient.execute(httpPost)) {
                HttpEntity entity2 = response2.getEntity();
                String strResult = EntityUtils.toString(entity2);
                int iReturnCode = response2.getCode();
                System.out.println("Interpret TestConnection Response: " + iReturnCode);
                if (iReturnCode == 200) {
                    Map<String, String> interpretOutputMap = null;
                    interpretOutputMap = JSONUtil.convertJSONToObject(strResult, new TypeReference<Map<String, String>>() {
                    });
                    // This gives "<token_type> <access_token>", for example "bearer abc". Missing
                    // fields appear as the text "null", so the result is never empty and the "#-1"
                    // below is not reached from here.
                    strResult = interpretOutputMap.get("token_type") + " " + interpretOutputMap.get("access_token");

                    if (strResult != null && !strResult.isEmpty()) {
                        return strResult;
                    }

                    return "#-1";
                } else if (iReturnCode == 400 || iReturnCode == 401) {
                    objLogger.warn("Interpret TestConnection Response: " + iReturnCode);
                    return "#1";
                } else {
                    objLogger.warn("Interpret TestConnection Response: " + iReturnCode);
                    // Any other status, including redirects (redirect handling is disabled),
                    // counts as an invalid portal address.
                    return "#-1";
                }
            } catch (Exception e) {
                objLogger.error(new CGHException(e));
                e.printStackTrace();
                // Execution, read or JSON parse failures fall through to "#2".
                httpPost = null;
            }
        } catch (Exception e) {
            // in case some thing unknown happen return the other error token
            System.out.println("Error getting SSO token");
            e.printStackTrace();
        }
        // Reached only after an exception. Every normal path returns earlier.
        return "#2";
    }

    /**
     * check connection to interpret.
     * 
     * @param credentials
     *            a map containing credentials to interpret portal
     * @return result of connection
     * 
     *         Possible return codes:
     *         <li>{@code test succeeded = 4}
     *         <li>{@code no proxy = 3}
     *         <li>{@code invalid portal address = -1}
     *         <li>{@code invalid credential = 1}
     *         <li>{@code other error = 2}
     *         <li>{@code internet not accessible = 5}
     */
    public static int checkInterpretConnection(Map<Integer, String> credentials) {

        // The token itself is thrown away; only success or failure matters here.
        String strReturnValue = InterpretUtil.getSSOToken(credentials);

        if (strReturnValue.startsWith("#")) {
            // Turns "#5" into 5 and "#-1" into -1. Integer.valueOf throws if anything other than a
            // number follows the "#".
            return Integer.valueOf(strReturnValue.substring(1));
        }
        return 4;
    }

    /**
     * check connection to interpret using the credentials stored in the workspace.
     * 
     * @return result of connection
     * 
     */
    public static int checkInterpretConnectionWithMessage() {
        Map<Integer, String> credentials = loadCredsfromWorkspace();
        return InterpretUtil.checkInterpretConnection(credentials);
    }

    /**
     * Test proxy settings are valid.
     * 
     * @return true if proxy setting are valid
     */
    private static boolean validateProxySettings() {

        Properties proper = InterpretUtil.getNetworkSetting();

        // A missing useProxy, or any value other than "true" (case ignored), counts as valid with
        // no proxy.
        if (proper.getProperty("useProxy") == null || !proper.getProperty("useProxy").equalsIgnoreCase("true")) {
            // No use proxy
            return true;
        }

        // if use proxy is true check proxy settings
        Object proxyHost = proper.get("proxyHost");

        // no proxy host
        if (proxyHost == null) {
            return false;
        }

        try {
            // Resolves the name to check that it exists. The address found is not used.
            InetAddress addr = InetAddress.getByName((String) proxyHost);
        } catch (UnknownHostException e) {
            // if proxyHost is invalid return invalid proxy settings
            return false;
        }

        // no error happened
        return true;
    }

    /**
     * The settings file is read again on every call, so changes to it take effect without a
     * restart. When useProxy is true, proxyHost, proxyPort, proxyUser and proxyPassword must all
     * be present: a missing port or password throws.
     */
    public static CloseableHttpClient initializeHttpClient(int iConnectTimeout) {

        Object use = null;
        Properties proper = InterpretUtil.getNetworkSetting();

        RequestConfig config = RequestConfig.custom().setConnectTimeout(iConnectTimeout, TimeUnit.SECONDS)
                .setConnectionRequestTimeout(iConnectTimeout, TimeUnit.SECONDS).setResponseTimeout(iConnectTimeout, TimeUnit.SECONDS)
                .build();
        String strUseProxy;
        strUseProxy = proper.getProperty("useProxy");

        CloseableHttpClient httpClient;

        if ("true".equalsIgnoreCase(strUseProxy)) {
            String proxyHost = (String) proper.get("proxyHost");
            Object proxyPort = proper.get("proxyPort");
            // proxyPort must be a decimal string, or a NumberFormatException is thrown.
            HttpHost proxy = new HttpHost(proxyHost, Integer.valueOf((String) proxyPort));
            Object proxyUser = proper.get("proxyUser");
            Object proxyPassword = proper.get("proxyPassword");

            UsernamePasswordCredentials creds = new UsernamePasswordCredentials((String) proxyUser,
                    ((String) proxyPassword).toCharArray());
            // The proxy credentials are offered only for this host and port.
            AuthScope authScope = new AuthScope(proxyHost, Integer.valueOf((String) proxyPort));
            BasicCredentialsProvider credProvider = new BasicCredentialsProvider();
            credProvider.setCredentials(authScope, creds);
            httpClient = HttpClientBuilder.create().setProxy(proxy).setDefaultRequestConfig(config)
                    .setDefaultCredentialsProvider(credProvider).disableRedirectHandling().build();
        } else {
            // No proxy: a direct client with the same timeouts and no redirect following.
            httpClient = HttpClientBuilder.create().setDefaultRequestConfig(config).disableRedirectHandling().build();
        }

        return httpClient;
    }

    // true if at least one network interface is up and not a loopback
    private static boolean isInternetConnectionAvailable() {
        Enumeration<NetworkInterface> interfaces;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface current = interfaces.nextElement();
                // Any single interface that is up and not loopback is enough to return true.
                if (!current.isUp() || current.isLoopback()) {
                    continue;
                } else {
                    return true;
                }
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
        // This is also reached when listing the interfaces fails.
        return false;
    }

    /**
     * @return network settings read from the configuration file
     */
    private static Properties getNetworkSetting() {

        Properties prop = new Properties();
        FileInputStream inputStream = null;

        try {
            // The path is relative to the working directory. If the file is unreadable, the empty
            // Properties are returned and the caller's defaults apply.
            inputStream = new FileInputStream("config/cartageniaConfig.properties");
            prop.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return prop;
    }

    /**
     * check interpret connection settings.
     * 
     * @return true if connection setting are valid
     * 
     */
    public static boolean checkInterpretConnection() {

        // Only code 4 (a token was obtained) counts as valid settings.
        if (InterpretUtil.checkInterpretConnection(loadCredsfromWorkspace()) != 4) {
            return false;
        }

        return true;

    }

    // keys: 31879 portal REST address, 31886 app id, 31887 app password, 31880 user, 31881 password
    private static Map<Integer, String> loadCredsfromWorkspace() {
        // Values are cast to String, so a workspace entry of another type throws
        // ClassCastException. Absent entries are stored as null.
        WorkSpace objWorkSpace = WorkSpace.getInstance();
        Map<Integer, String> creds = new HashMap<Integer, String>();
        creds.put(31879, (String) objWorkSpace.get(CGHWorkspaceKeys.INTERPRET_URL));
        creds.put(31886, (String) objWorkSpace.get(CGHWorkspaceKeys.INTERPRET_CLIENT_KEY));
        creds.put(31887, (String) objWorkSpace.get(CGHWorkspaceKeys.INTERPRET_CLIENT_SECRET));
        creds.put(31880, (String) objWorkSpace.get(CGHWorkspaceKeys.INTERPRET_USERNAME));
        creds.put(31881, (String) objWorkSpace.get(CGHWorkspaceKeys.INTERPRET_PWD));
        return creds;
    }
}
