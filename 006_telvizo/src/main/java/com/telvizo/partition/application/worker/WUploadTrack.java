package com.telvizo.partition.application.worker;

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
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * WUploadTrack is a worker for Uploading generated 
 * BEDPlot (BED GRAPH FILE) to UCSC Genome Browser.
 */
public class WUploadTrack extends Worker {

	/**
	 * client config file
	 */
	private Properties clientConfig;

	/**
	 * data folder
	 */
	private static String dataFolder;

	/**
	 * search key in response html
	 */
	private static final String HGSID = "hgsid=";
	

	/**
	 * Constructor
	 */
	public WUploadTrack()
	{
		
		// Config load failures are only printed, leaving clientConfig null, so a later doJob would
		// throw on its first getProperty.
		try {

			FileInputStream clientConfigFile = new FileInputStream(
					CGHUtil.getProperty("UCSC_CONFIG", "config/UCSCConfig.properties"));

			clientConfig = new Properties();
			clientConfig.clear();
			clientConfig.load(clientConfigFile);

			// set data folder
			dataFolder = (String) WorkSpace.getInstance().get(100002);

		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	

	@Override
	public boolean doJob() {
		
		// When the workspace flag is false the upload is skipped and the job still counts as
		// successful.
		if (!(Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_NODE))
		{
			return true;
		}

		try {

			// Set up system proxy	
			String hostKey = (clientConfig.getProperty("hostKey", "")).trim();
			String host = (clientConfig.getProperty("host", "")).trim();
			// A missing property reads as empty and is skipped here.
			if (hostKey != null && hostKey.length() > 0) {
				// This sets a JVM-wide system property, so the proxy setting stays in effect for
				// every later connection in the process.
				System.setProperty(hostKey, host);
			}

			String portKey = (clientConfig.getProperty("portKey", "")).trim();
			String port = (clientConfig.getProperty("port", "")).trim();
			if (portKey != null && portKey.length() > 0) {
				System.setProperty(portKey, port);
			}

			// Prepare a request object
			URL url = new URL((clientConfig.getProperty("url")).trim());
			HttpPostRequest request = new HttpPostRequest(url);

			// Set other parameters
			String genomeBuild = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST);
			request.setParameter((clientConfig.getProperty("param2")).trim(), genomeBuild);			
			
			// Set the "file" parameter. Use a File object that represents the local file to be uploaded. 
			request.setParameter((clientConfig.getProperty("uploadfileKey")).trim(), 
													new File(dataFolder + (clientConfig.getProperty("fileName")).trim()));
			
			// Now really perform the request
			InputStream resultInputStream = request.post();

			// Do something with the result
			BufferedReader reader = new BufferedReader(new InputStreamReader(resultInputStream));
			String line = "";

			// write response file to temp	
			String responseFile = "temp/" + (clientConfig.getProperty("responseFile")).trim();			
			File outputFile = new File(responseFile);
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile));	
            
			int foundHgsid = 0;
			int buildNotSupport = 0;
            int foundIndex;
			// The marker looked for is the configured text, one space, then the genome build, e.g.
			// "not supported hg18".
			String notSuport = (clientConfig.getProperty("buildNotSupported")).trim() + " " + genomeBuild;

			while ((line = reader.readLine()) != null) {
				
				foundIndex = line.indexOf(notSuport);
				if( foundIndex != -1)
					buildNotSupport = 1;

				// Form lines with ACTION=" get the search key rewritten; the BODY branch is only
				// tried on lines without an ACTION attribute.
				if((foundIndex = line.indexOf("ACTION=\"")) != -1)
				{
					line = replace(line, (clientConfig.getProperty("searchKey")).trim(), (clientConfig.getProperty("replaceValue")).trim());
				}
				else if (line.startsWith("<BODY"))
				{
					// insert the configured script into the body tag
					line = replace(line, "<BODY", (clientConfig.getProperty("bodyTagScript")).trim());
				}
	
				// Rewritten lines are written before the hgsid scan, so the scan sees the replaced
				// text.
				writer.write(line + "\n");

				foundIndex = line.indexOf(HGSID); 
				// Only the first line holding the hgsid key is scanned; the collected digits are
				// kept in a local builder and not used afterwards.
				if ((line.indexOf(HGSID) != -1) && (foundHgsid == 0))
				{	
					// found hgsid
					foundHgsid++;
					// collect the digits following the hgsid key
					int pos = foundIndex + HGSID.length();
					StringBuilder sb = new StringBuilder();
					while (pos < line.length() && Character.isDigit(line.charAt(pos))) 
					{
						sb.append(line.charAt(pos++));
					}
				}// found hgsid			

			} // end of while
			reader.close();
			writer.close();

             BrowserLauncher.openURL("file://" + outputFile.getAbsoluteFile());
			
			// The response is opened in the browser either way; false is returned only when the
			// unsupported-build text appeared somewhere in it.
			if(buildNotSupport != 1)
			return true;
			else
				return false;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Network and file errors are printed and still count as success.
		return true;

	}


	/**
	 * Replace string
	 * @param line the text to search in
	 * @param oldstring the text to replace
	 * @param newstring the replacement text
	 * @return the line with every occurrence of oldstring replaced
	 */
	static String replace(String line, String oldstring, String newstring)
	{
		// j marks the end of the last match, so replaced text is never searched again; an empty
		// oldstring would loop forever.
		int i = 0;
		int j = 0;
		StringBuffer newline = new StringBuffer();
		while ((i = line.indexOf(oldstring, j)) >= 0)
		{
			newline.append(line.substring(j, i));
			newline.append(newstring);
			j = i + oldstring.length();
		}
		newline.append(line.substring(j));
		return newline.toString();
	}
	
}
