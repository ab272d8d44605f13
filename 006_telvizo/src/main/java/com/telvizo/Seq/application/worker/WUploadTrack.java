/*
 * Uploads the current experiment's WIG file to a remote service set up in a properties file, and
 * opens the service's reply in a browser. The constructor loads that configuration and captures
 * the WIG path from workspace key 100002, which WshowUCSC sets. WshowUCSC must therefore store the
 * path before this worker is constructed. doJob posts the genome build and the file, then copies
 * the HTML reply into temp/ while rewriting form actions and the BODY tag with configured strings.
 * It returns false if the reply says the build is unsupported.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.http.HttpPostRequest;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WUploadTrack extends Worker {

    /**
     * Settings from the UCSC configuration file; doJob reads every host, URL, parameter name and
     * rewrite string from it.
     */
    private Properties clientConfig;
    /**
     * Static, so the path captured by the latest constructor is shared by all instances.
     */
    private static  String wigFilePath;

    private static final String HGSID = "hgsid=";
    private static transient Logger objLogger = Logger.getLogger(WUploadTrack.class.getName());



    public WUploadTrack() {
        try {
            // An IOException here is only printed. clientConfig is then left null, or partly
            // loaded, and wigFilePath is not set.
            FileInputStream fileinputstream = new FileInputStream(CGHUtil.getProperty("UCSC_CONFIG", "config/UCSCConfig.properties"));
            clientConfig = new Properties();
            clientConfig.clear();
            clientConfig.load(fileinputstream);
            //Get WIG file path from Workspace.
            wigFilePath = (String)WorkSpace.getInstance().get(100002);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public boolean doJob() {

        // WshowUCSC sets SELECTED_NODE to true once the WIG file is found; the key must hold a
        // Boolean for this unboxing. When it is false, the upload is skipped and the job still
        // succeeds.
        boolean ucsc = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_NODE);
        if(!ucsc){
            return true;
        }
        String strValue = null;
        String responseFile = null;
        String temp_file = null;
        String searchKey = null;
        String replaceValue = null;
        HttpPostRequest req = null;
        BufferedReader br = null;
        BufferedWriter bw = null;
        String replaceKey = null;
        try {
            // A missing key reads as empty and is skipped.
            strValue = clientConfig.getProperty("hostKey", "").trim();
            String host = clientConfig.getProperty("host", "").trim();
            if (strValue != null && strValue.length() > 0) {
                // Sets a JVM-wide system property whose name comes from the config, so the value
                // stays set for the whole process after this job.
                System.setProperty(strValue, host);
            }
            strValue = clientConfig.getProperty("portKey", "").trim();
            String port = clientConfig.getProperty("port", "").trim();
            if (strValue != null && strValue.length() > 0) {
                System.setProperty(strValue, port);
            }

            URL url = new URL(clientConfig.getProperty("url").trim());
            req = new HttpPostRequest(url);
            String genomeBuild = WorkSpace.getInstance().getSelectedExperiment().getGenomeBuild();
            // Request parameter names come from the config: param2 carries the genome build and
            // uploadfileKey carries the WIG file.
            req.setParameter(clientConfig.getProperty("param2").trim(), genomeBuild);
            File wigFile = new File(wigFilePath);
            req.setParameter(clientConfig.getProperty("uploadfileKey").trim(), wigFile);
            InputStream is = req.post();
            br = new BufferedReader(new InputStreamReader(is));
            String line = "";
            //detect the response line indicating that the genome build is not supported.
            String genomeNotSupport = clientConfig.getProperty("buildNotSupported").trim() + " " + genomeBuild;
            boolean genomeTest = false;
            responseFile = clientConfig.getProperty("responseFile").trim();
            // The reply copy is written under temp/ relative to the working directory. That folder
            // must already exist for FileWriter to open the file; otherwise the IOException path
            // below ends the job.
            temp_file = "temp/" + responseFile;
            File file = new File(temp_file);
            bw = new BufferedWriter(new FileWriter(file));
            int countHgsid = 0;
            while ((line = br.readLine()) != null) {
                if (line.indexOf(genomeNotSupport) != -1) {
                    genomeTest = true;
                }
                // Lines holding a form action get searchKey replaced by replaceValue. Otherwise, a
                // line starting with <BODY has that tag opening replaced by bodyTagScript. A line
                // gets at most one of the two rewrites.
                if (line.indexOf("ACTION=\"") != -1)
                {
                    searchKey = clientConfig.getProperty("searchKey").trim();
                    replaceValue = clientConfig.getProperty("replaceValue").trim();
                    line = replace(line, searchKey, replaceValue);
                } else if (line.startsWith("<BODY")) {
                    replaceKey = clientConfig.getProperty("bodyTagScript").trim();
                    line = replace(line, "<BODY", replaceKey);
                }
                bw.write(line + "\n");
                // collect the digits of the first hgsid value in the response
                int indexHgsid = line.indexOf(HGSID);
                if (line.indexOf(HGSID) != -1 && countHgsid == 0) {
                    countHgsid++;
                    int index = indexHgsid + HGSID.length();
                    StringBuilder b = new StringBuilder();
                    while (index < line.length() && Character.isDigit(line.charAt(index))) {
                        b.append(line.charAt(index++));
                    }
                }

            }
            br.close();
            bw.close();
            // The browser is opened even when the build is unsupported, so the reply is shown
            // before the job reports failure.
            BrowserLauncher.openURL("file://" + file.getAbsoluteFile());

            if(genomeTest == true){
                return false;
            }

        } catch (MalformedURLException e) {
            objLogger.fatal(e);
            return false;
        } catch (IOException e) {
            // I/O failures set the worker's error code; a malformed URL is only logged.
            errorCode = 32090;
            objLogger.error(e);
            return false;
        }
        return true;
    }

    /**********************************************************************
     Replaces all the occurances of Strin "a" with String "b" from "str"
     **********************************************************************/
    static String replace(String str, String a, String b) {
        // Scans left to right for non-overlapping matches, resuming after each one; for example,
        // replace("aaa", "aa", "b") gives "ba". a must be non-empty, since the scan position only
        // moves forward by a.length().
        int i = 0;
        StringBuffer sbuff = new StringBuffer();
        i = 0;
        int n = 0;
        while ((n = str.indexOf(a, i)) >= 0) {
            sbuff.append(str.substring(i, n));
            sbuff.append(b);
            i = n + a.length();
        }
        sbuff.append(str.substring(i));
        return sbuff.toString();
    }
}
