/*
 * Uploads a generated genomic file to the UCSC genome browser as a multipart POST and copies the
 * HTML response into a local file, rewriting some lines along the way. It keeps the browser
 * session id in the workspace and finally opens the response file in a browser. The constructor
 * must load the external-DB config first, because every URL, parameter name and rewrite string
 * comes from it. If the first attempt fails with an IOException, isDoneOnce lets doJob call itself
 * once more with every "https" in the URL replaced by "http".
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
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
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker Job of WUpload, used to invoke the UCSC client to upload the track.
 *  
 * 
 */
public class WUploadTrack extends Worker {

	private static transient Logger objLogger = Logger.getLogger(WUploadTrack.class.getName());

	// config properties from the file
	private Properties clientConfig;

	// Data folder holding the file to upload
	private static String dataFolder;
	
	/**
	 * The prefix searched for in response lines to pull out the session id.
	 */
	private static final String HGSID = "hgsid="; 

	/**
	 * Set after the first IOException and never cleared in this class, so later doJob calls on the
	 * same instance go straight to http.
	 */
	private boolean isDoneOnce = false;
	
	/**
	 * Constructor.
	 */
	public WUploadTrack() {

		// Read the config from the config file and store it in clientConfig .
		FileInputStream fis = null;
		try {
			// The path comes from the EXTERNAL_DB_CONFIG property, defaulting to
			// config/ExternalDBConfig.properties; read failures are only logged.
			fis = new FileInputStream(CGHUtil.getProperty("EXTERNAL_DB_CONFIG",
			        "config/ExternalDBConfig.properties"));
			this.clientConfig = new Properties();
			this.clientConfig.clear();
			this.clientConfig.load(fis);
			
			final String tempFolderName = "temp";
			// The static folder is reset to "temp/" on every construction; the uploaded file is
			// that folder plus the configured fileName.
			WUploadTrack.dataFolder = "";
		    WUploadTrack.dataFolder += tempFolderName + "/";
			
		} catch (IOException e) {
			objLogger.error(new CGHException(1001, e).toString());
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}

	}

	/**
	 * {@inheritDoc}
	 * 
	 * Used to invoke the UCSC client to upload the track from the CGH
	 * application
	 * <p>
	 * Method creates a {@link HttpPostRequest}, which is used to send a http
	 * post request to UCSC browser for track upload for the generated genomic
	 * file. The parameter for http request is obtained from the config and the
	 * request method is set to POST. <br>
	 * Postscript required explicitly for UCSC is the the assembler needs to add
	 * for proper display of UCSC browser, which is obtained from the config.
	 * <br>
	 * 
	 * UCSC url supports both http and https. Initially we would try with https,
	 * if that fails then UCSC post request is tried with http. <br>
	 * Later a UCSC response file is created and browsed so that the user is
	 * directed to the UCSC page for further response and interaction, upto
	 * which the application can't be blocked.
	 */
	@Override
	public boolean doJob() {
		objLogger.debug("doJob() Started");

		// creating a handle for reading the response from UCSC server
		URL url;
		BufferedReader ucscInBr = null;
		BufferedWriter ucscOutBr = null;
		File file = null;
		HttpPostRequest uscReq = null;

		try {
			CGHUtil.getSetProxySetting();
			try {
				// Installs a cookie manager that accepts all cookies as the JVM-wide default; a
				// failure here is only printed and the upload goes on.
				CookieHandler.setDefault(new CookieManager(null,
						                                         CookiePolicy.ACCEPT_ALL));
			        
			} catch (Exception ex) {
				ex.printStackTrace();
			}	

			String ucscURL = this.clientConfig.getProperty("ucsc_url").trim();
			
			if (isDoneOnce) {
				ucscURL = ucscURL.replace("https", "http"); 
			}
			url = (new URI(ucscURL)).toURL();
			objLogger.debug("url:" + url);

			uscReq = new HttpPostRequest(url);
			// param1 is always sent as "human" and param2 as the genome build from the workspace.
			uscReq.setParameter(this.clientConfig.getProperty("param1").trim(),"human");

			String gb = (String) WorkSpace.getInstance().get(
					CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST);
			uscReq.setParameter(this.clientConfig.getProperty("param2").trim(),
					gb);

            String sessionID = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.UCSC_HGSID);
            
            // A session id kept from an earlier response is sent back when it is not blank.
            if (sessionID != null && sessionID.trim().length() >0) {
            	uscReq.setParameter("hgsid", sessionID);
            }
			
			// add request parameter, from file. In this case it is
			// multipart/form-data
			uscReq.setParameter(this.clientConfig.getProperty("uploadfileKey")
											.trim(),
					            new File(dataFolder + this.clientConfig.getProperty("fileName").trim()));
			// An IOException from here on is what triggers the http retry.
			InputStream ucscInStream = uscReq.post();

			ucscInBr = new BufferedReader(new InputStreamReader(ucscInStream));
			String ucscInLine = "";

			// UCSC response file location
			final String tempFolder = "temp";
			String fileNamePath = tempFolder + "/" + 
			                                  this.clientConfig.getProperty("responseFile").trim();
			file = new File(fileNamePath);
			FileWriter filw = new FileWriter(file);
			ucscOutBr = new BufferedWriter(filw);

			int isHgsidAdded = 0;
			int isBuildNotSupported = 0;
			// The marker is the configured text, a space and the build. Any response line
			// containing it sets 30900, but the whole response is still written; the method then
			// returns false without opening the browser.
			String buildNotSupportedLine = this.clientConfig.getProperty("buildNotSupported").trim() + " " + gb; 
			
			while ((ucscInLine = ucscInBr.readLine()) != null) {
				if (ucscInLine.indexOf(buildNotSupportedLine) != -1) {
					this.errorCode = 30900;
					isBuildNotSupported = 1;
				}
				
				// Each line gets at most one rewrite: searchKey replacement on form or link lines,
				// or else the leading "<BODY" swapped for the configured body script.
				if (ucscInLine.indexOf("ACTION=") != -1 || ucscInLine.indexOf("HREF=") != -1) {
				   ucscInLine = replace(ucscInLine, this.clientConfig.getProperty("searchKey").trim(),
				                                       this.clientConfig.getProperty("replaceValue").trim());
				} else if (ucscInLine.startsWith("<BODY")) {
					// inject the configured body tag script
					ucscInLine = replace(ucscInLine, "<BODY", this.clientConfig.getProperty("bodyTagScript").trim());
				}
				ucscOutBr.write(ucscInLine + "\n");
				
				int index = ucscInLine.indexOf(HGSID);
				// Only the first occurrence is stored. The value runs up to a '"', a '&' or the
				// end of the line, e.g. "hgsid=123&x" gives "123".
				if (ucscInLine.indexOf(HGSID) != -1 && isHgsidAdded == 0) {
					isHgsidAdded++;
					int indexOfHgsid = index + HGSID.length();
					int endOfHgsid = indexOfHgsid;
					while (endOfHgsid < ucscInLine.length() && ucscInLine.charAt(endOfHgsid) != '"'
					        && ucscInLine.charAt(endOfHgsid) != '&') {
						endOfHgsid++;
					}
					String substr = ucscInLine.substring(indexOfHgsid, endOfHgsid);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.UCSC_HGSID, substr);
				}
		   }
			
			if(isBuildNotSupported == 1) {
				return false;
			}

		} catch (MalformedURLException | URISyntaxException e) {
			objLogger.fatal(new CGHException(1001, e));
			return false;
		} catch ( IOException e ) {
			if (!isDoneOnce) {
				objLogger.warn(e.getMessage());
				objLogger.warn("UCSC https connection failed, trying out http");
				isDoneOnce = true;
				// The result of the retry is returned directly, and the finally block still closes
				// this attempt's streams afterwards.
				return doJob();
			} else {
				// After the retry, a 502 response code (unless the message is a connect timeout)
				// gives 81472; every other failure gives 31103.
				if (!"Connection timed out: connect".equalsIgnoreCase(e.getMessage()) && uscReq != null && 
				    uscReq.getResponseCode() == 502) {
					this.errorCode = 81472;
				    objLogger.fatal(new CGHException(1001, e).toString());
				    return false;
				} else {
				    this.errorCode = 31103;
				    objLogger.fatal(new CGHException(1001, e).toString());
				    return false;
				}
					
			}
		} finally {
			try {
				// Closing the writer flushes the response file, which has to happen before the
				// browser opens it below.
				if (ucscInBr != null) {	ucscInBr.close(); }
				if (ucscOutBr != null) { ucscOutBr.close(); }
			} catch (IOException e) {
				// do nothing
			}
		}


		try {
			// Reached only when the request and the response copy succeeded and the build was
			// supported.
			BrowserLauncher.openURL(file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			objLogger.fatal(new CGHException(1001, e).toString());
			return false;
		}

		objLogger.debug("doJob() end");
		return true;

	}

	/**
	 * Function to replace the searched String with the replaceValue String in
	 * the main String.
	 * 
	 * @param str
	 *          main String
	 * @param target
	 *          to be searched
	 * @param replacement
	 *          to replace with
	 * 
	 * @return the string with all occurrences replaced
	 */
	static String replace(String str, String target, String replacement) {
		// Scans left to right and replaces non-overlapping matches, e.g. replace("aXbX", "X", "Y")
		// gives "aYbY". target must be non-empty, since an empty match never moves i forward.
		int i = 0;
		int j = 0;
		StringBuilder result = new StringBuilder();

		while ((j = str.indexOf(target, i)) >= 0) {
			result.append(str.substring(i, j));
			result.append(replacement);
			i = j + target.length();
		}

		result.append(str.substring(i));

		return result.toString();
	}
}
