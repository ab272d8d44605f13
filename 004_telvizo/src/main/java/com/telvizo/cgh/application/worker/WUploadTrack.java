/*
 * Uploads a track file to the server named in the UCSC settings and opens the server's answer in a
 * local browser. The constructor loads those settings. doJob sets optional system properties,
 * posts the genome build held in the WorkSpace along with the file under temp/, and rewrites the
 * returned HTML line by line into a response file under temp/. It then opens that file unless the
 * page says the build is not supported; replace is the substring replacement used for the
 * rewriting.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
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

public class WUploadTrack extends Worker
{
	private static transient Logger objLogger = Logger.getLogger(WUploadTrack.class.getName());
	private Properties clientConfig = null;
	/**
	 * Static, and set by every constructor call to the relative folder temp/, which holds the file
	 * to upload.
	 */
	private static String dataFolder = null;
	private static final String HGSID = "hgsid=";

	public WUploadTrack()
	{
		// If the settings file can't be opened, the exception is printed and clientConfig stays
		// null; if it opens but fails to load, clientConfig is an empty Properties.
		try
		{
			FileInputStream fis = new FileInputStream(CGHUtil.getProperty("UCSC_CONFIG", "config/UCSCConfig.properties"));
			clientConfig = new Properties();
			clientConfig.clear();
			clientConfig.load(fis);
			dataFolder = "";
			dataFolder += "temp/";
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Posts the genome build from the WS and the track file to the UCSC server, saves the rewritten response page and
	 * opens it in the browser.
	 * @return false if the build is not supported or the upload failed, true otherwise
	 */
	@Override
	public boolean doJob()
	{
		boolean value = true;

		try
		{
			String hostKey = clientConfig.getProperty("hostKey", "").trim();
			String host = clientConfig.getProperty("host", "").trim();

			// hostKey and portKey name JVM system properties that receive host and port; an empty
			// key skips that property. System properties are process-wide, so these stay set after
			// this job.
			if (hostKey != null && hostKey.length() > 0)
				System.setProperty(hostKey, host);

			String portKey = clientConfig.getProperty("portKey", "").trim();
			String port = clientConfig.getProperty("port", "").trim();

			if (portKey != null && portKey.length() > 0)
				System.setProperty(portKey, port);

			URL url = new URL(clientConfig.getProperty("url").trim());

			HttpPostRequest httpPoster = new HttpPostRequest(url);

			WorkSpace ws = WorkSpace.getInstance();
			// The build is WorkSpace entry 803 and is sent under the param2 key; the same value is
			// searched for in the response below.
			String build = (String) ws.get(803);

			httpPoster.setParameter(clientConfig.getProperty("param2").trim(), build);

			httpPoster.setParameter(clientConfig.getProperty("uploadfileKey").trim(), new File(dataFolder + clientConfig.getProperty("fileName").trim()));

			InputStream response = httpPoster.post();

			// Get the response body
			BufferedReader reader = new BufferedReader(new InputStreamReader(response));
			String textLine = "";

			// Create a new file
			String fileName = "temp/" + clientConfig.getProperty("responseFile").trim();
			File newFile = new File(fileName);
			BufferedWriter out = new BufferedWriter(new FileWriter(newFile));
			String line;
			int existCount = 0;
			int buildNotSupport = 0;

			String buildSupportKey = clientConfig.getProperty("buildNotSupported").trim();
			String genomeBuildNotSupported = buildSupportKey + " " + build;

			// Every line is written out, even after the unsupported-build text is seen; lines with
			// ACTION= or HREF= get searchKey replaced by replaceValue, and otherwise a line
			// starting with <BODY has that text replaced by the bodyTagScript setting.
			while ((line = reader.readLine()) != null)
			{
				if (line.indexOf(genomeBuildNotSupported) != -1)
				{
					this.errorCode = 30900;
					buildNotSupport = 1;
				}

				if (line.indexOf("ACTION=") != -1 || line.indexOf("HREF=") != -1)
				{
					String searchKey = clientConfig.getProperty("searchKey").trim();
					String replaceValue = clientConfig.getProperty("replaceValue").trim();
					line = replace(line, searchKey, replaceValue);
				}
				else if (line.startsWith("<BODY"))
				{
					line = replace(line, "<BODY", clientConfig.getProperty("bodyTagScript").trim());
				}
				out.write(line + "\n");

				int index = line.indexOf(HGSID);

				// Only the first line holding hgsid= is scanned; the digits right after it are
				// gathered into idVal, e.g. hgsid=123&x gives 123.
				if (line.indexOf(HGSID) != -1 && existCount == 0)
				{
					existCount = 1;
					String idVal = "";
					char ch = line.charAt(index + HGSID.length());
					while (Character.isDigit(ch))
					{
						idVal = idVal + ch;
						ch = index + HGSID.length() + 1 < line.length() ? line.charAt(index + HGSID.length() + 1) : ' ';
						index++;
					}
				}
			}
			reader.close();
			out.close();

			// The response file stays on disk, but an unsupported build returns false with error
			// 30900 instead of opening it.
			if (buildNotSupport == 1)
				return false;

			String url2 = "file://" + newFile.getAbsoluteFile();
			BrowserLauncher.openURL(url2);

		}
		catch (MalformedURLException urle)
		{
			objLogger.fatal(urle);
			value = false;
		}
		catch (IOException e)
		{
			errorCode = 32090;
			objLogger.error(e);
			value = false;
		}
		return value;
	}

	/**
	 * Replaces every occurrence of old in src with newStr.
	 * @param src
	 * @param old
	 * @param newStr
	 * @return the resulting string
	 */
	static String replace(String src, String old, String newStr)
	{
		// Copies src into a buffer, swapping each match of old from left to right, e.g.
		// replace("aXbX", "X", "Y") gives aYbY; matches never overlap, and old must not be empty,
		// since an empty match would not move offset forward.
		int offset = 0, row;
		int t = 0;

		StringBuffer buf = new StringBuffer();

		while ((row = src.indexOf(old, offset)) >= 0)
		{
			buf.append(src.substring(offset, row));
			buf.append(newStr);
			offset = row + old.length();
		}
		buf.append(src.substring(offset));

		return buf.toString();
	}
}
