/*
 * Fetches a zip archive for an amadid number from a configured servlet and extracts it into a
 * temporary folder. The constructor loads the settings from a properties file and from the
 * workspace singleton. doJob then reads the amadid from the workspace and, unless the status check
 * is skipped, asks an info servlet whether the amadid is finished. It then calls
 * fetchFileFromServer, which must run before unZipFile because it writes the archive that
 * unZipFile reads. Every failing step records its cause in the inherited errorCode field, which
 * downloadELID turns into an exception.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.ICGHMessageKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.HeadlessException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLException;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WDownloadELIDFile extends Worker{

	/**
	 * Shared workspace singleton, read for credentials and mode, and written with extracted entry
	 * names under key 190379.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	private String fileNames = null;
	private String amadidNumber = null;
	private String userName = null;
	private String password = null;
	private String application = null;
	private String host = null;
	private String port = null;
	private String amadidInfoServlet = null;
	private String updateAnnotationServlet = null;
	private Properties clientConfig = null;
	private String tempFolder = null;
	/**
	 * Full paths of the files extracted by the latest unZipFile call; the list is rebuilt on each
	 * call.
	 */
	private ArrayList filesToImport;
	/**
	 * When true, doJob downloads without asking the info servlet about the amadid's status.
	 */
	private Boolean skipCheckAmadidStatus;
	private static Logger objLogger = Logger.getLogger(WDownloadELIDFile.class.getName());

	/**
	 * Constructor. Loads the eArray client configuration.
	 */
	public WDownloadELIDFile() {

		try {
			FileInputStream fistream = new FileInputStream(CGHUtil.getProperty("EARRAY_CONFIG", "config/eArrayConfig.properties"));
			clientConfig = new Properties();
			clientConfig.clear();
			clientConfig.load(fistream);
		} catch(FileNotFoundException fnEx) {
			objLogger.fatal(new CGHException(1001, fnEx).toString());
		} catch(IOException ioEx) {
			objLogger.fatal(new CGHException(1001, ioEx).toString());
		}

		fileNames = clientConfig.getProperty("TE.fileNames");
		userName = (String)ws.get(CGHWorkspaceKeys.EARRAY_USERNAME);
		password = (String)ws.get(CGHWorkspaceKeys.EARRAY_PASSWORD);
		application = clientConfig.getProperty("application");
		host = CGHUtil.getProperty("eArrayHost");
		port = clientConfig.getProperty("port");
		
		// With work mode 3, the archive goes into the running workflow's entity directory; any
		// other mode uses the configured zipFolder.
		Integer mode = (Integer)ws.get(CGHWorkspaceKeys.WORK_MODE);
		if(mode.intValue() == 3) {
			tempFolder = SerializationUtil.getEntityDir(10, (String)ws.get(CGHWorkspaceKeys.RUNNING_WF_ID)).toString();
		} else {
			tempFolder = clientConfig.getProperty("zipFolder");
		}
		updateAnnotationServlet = clientConfig.getProperty("updateAnnotationServlet");
		amadidInfoServlet = clientConfig.getProperty("amadidInfoServlet");
		String skip = clientConfig.getProperty("skipCheckAmadidStatus");
		// Boolean.valueOf yields true only for "true" in any letter case, so a value such as "yes"
		// leaves the check enabled.
		if( skip == null) {
			skipCheckAmadidStatus = Boolean.valueOf(false);
		} else {
			try {
				skipCheckAmadidStatus = Boolean.valueOf(skip);
			} catch(Exception ex) {
				skipCheckAmadidStatus = Boolean.valueOf(false);
			}
		}

	}

	public boolean doJob(){
		// The amadid comes from workspace key 190380; the amadidNumber field is set only when that
		// value is non-empty.
		String amadidNumber=(String) WorkSpace.getInstance().get( 190380 );
		// A missing or empty amadid returns false without touching errorCode, so downloadELID then
		// reports whatever code was set before.
		if(amadidNumber==null || amadidNumber.length()<=0)
			return false;
		else
			this.amadidNumber=amadidNumber;
		
		//checking whether amadid is valid and its status is finished so that we can download the corresponding elid file
		if(skipCheckAmadidStatus || checkAmadidExists(amadidNumber)) {

			//downloading the zip file from the servlet
			if(!fetchFileFromServer(amadidNumber)){
				// fetchFileFromServer has already set errorCode, so this only logs and returns.
				objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
				return false;
			}

			if(!unZipFile()){
				objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
				return false;
			}

		}
		else
			return false;


		return true;
	}


	/**
	 * Runs doJob and turns a false result into a CGHException carrying errorCode as left by the
	 * step that failed.
	 */
	public boolean downloadELID() throws CGHException{
		if(!doJob())
			throw new CGHException(errorCode);
		return true;
	}


	/**
	 * Method for doing the server call to fetch the file.
	 */
	private boolean fetchFileFromServer(String amadidNumber){
		// Sends the credentials and file names as query parameters to host:port plus the update
		// servlet path. The first response byte is a status code; the remaining bytes are the zip
		// archive, saved as TE.zipFileName in tempFolder.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchFileFromServer"));
		boolean bfetched = false;

		try {
			this.amadidNumber = amadidNumber;
			URL connectURL = null;
			/**
			 * Check proxy and set the properties 
			 */
			setProxySettings();

			//			 create a url object which has all the parameters with query string
			String strURL = host+":"+port+updateAnnotationServlet+"?"+
			"fileNames="+encode(fileNames)+"&amadidNumber="+encode(amadidNumber)+"&userName="+encode(userName)+"&password="+
			encode(password)+"&application="+encode(application);
			objLogger.debug("connecting to .. "+host+":"+port+updateAnnotationServlet);
			connectURL = new URL(strURL);

			//	 create a connection object and open a connection
			URLConnection servletConnection = connectURL.openConnection();

			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(servletConnection.getInputStream());
			} catch (SocketException socEx) {
				objLogger.fatal(new CGHException(1001, socEx).toString());
				// A socket failure while opening the response stream counts as the same server
				// error, 20000, as the failures caught below.
				errorCode = 20000;
				return false;
			}

			//	create a new file where we want to store the zip file
			FileOutputStream fos = new FileOutputStream(new File(tempFolder+"/"+clientConfig.getProperty("TE.zipFileName")));
			// The response code is only logged; the bytes after it are written to the file
			// whatever its value.
			int responseCode = 0;
			int i = bis.read();
			int j = 0;
			/**
			 * As the first byte will indicate if there is an error or return code 
			 * we need to check first.
			 */
			while(i != -1){
				j++;
				// j is 1 only for the first byte. For a response 0,'P','K',... responseCode
				// becomes 0 and the file starts with "PK".
				if(j == 1){
					responseCode = i;
					i = bis.read();
					continue;
				}
				fos.write(i);
				i = bis.read();
			}

			objLogger.debug("Respone code : "+responseCode);
			fos.flush();
			fos.close();
			bis.close();
			objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchFileFromServer"));
			bfetched = true;
		}catch (HeadlessException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchFileFromServer"));
			errorCode = 20000;
		} catch (MalformedURLException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchFileFromServer"));
			errorCode = 20000;
		} catch (FileNotFoundException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchFileFromServer"));
			errorCode = 20000;
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchFileFromServer"));
			errorCode = 20000;
		}
		return bfetched;
	}

	/**
	 * Returns the value encoded for a URL query ("null" for null).
	 */
	private static String encode(String value) {
		// String.valueOf turns null into the text "null", so a missing setting is sent as that
		// literal word.
		return CGHUtil.forURL(String.valueOf(value));
	}

	/**
	 * Unzip the fetched files to files folder.
	 */
	public boolean unZipFile()
	{
		// Extracts each entry of the fetched archive below tempFolder and records each written
		// file in filesToImport and in the workspace.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "unZipFile"));

		try
		{
			int BUFFER = 8192;
			BufferedOutputStream dest = null;
			FileInputStream fisPro = new FileInputStream(tempFolder+"/"+clientConfig.getProperty("TE.zipFileName"));
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fisPro));
			ZipEntry entry;
			filesToImport = new ArrayList();
			while((entry = zis.getNextEntry()) != null)
			{
				// Entries whose canonical path escapes tempFolder, for example "../x", are logged
				// and skipped before anything is created.
				if(resolveEntry(entry.getName()) == null){
					objLogger.debug("Skipping entry outside of the target folder : " + entry.getName());
					continue;
				}
				if(entry.isDirectory()){
					(new File(tempFolder+"/" + entry.getName())).mkdirs();
					continue;
				}

				int count;
				byte data[] = new byte[BUFFER];
				// write the files to the disk
				FileOutputStream fos = null;

				// if the file cannot be created, create its parent directories
				try{
					// Creating an empty file probes whether the parent directories exist; if that
					// throws, the parents are made from the name up to its last '/' or '\'. For
					// "a/b/c.txt" lastFS is 3, so "a/b" is created.
					File f = new File(tempFolder+"/"+entry.getName());
					fos = new FileOutputStream(f);
					fos.close();
				} catch(IOException ioe){

					String fileName = entry.getName();
					int lastFS = fileName.lastIndexOf("/");
					int lastWFS = fileName.lastIndexOf("\\");
					int grandLastIndex = 0;
					grandLastIndex = lastFS > lastWFS? lastFS: lastWFS;

					if(fileName.length() > grandLastIndex){
						String partFileName = fileName.substring(0, grandLastIndex);
						File fff = new File(tempFolder+"/"+partFileName);
						fff.mkdirs();
					}
				}


				String FFileName = tempFolder+"/"+entry.getName();
				File f = new File(FFileName);
				FileOutputStream unzippedFos = new FileOutputStream(f);
				dest = new BufferedOutputStream(unzippedFos, BUFFER);
				// Copies the current entry in 8192-byte chunks; zis.read returns -1 at the end of
				// that entry, not of the archive.
				while ((count = zis.read(data, 0, BUFFER)) != -1)
				{
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
				filesToImport.add(FFileName); 
				// Overwritten for each file, so after the loop key 190379 holds the name of the
				// last extracted file.
				ws.set(190379, entry.getName());
			}
			objLogger.debug(CGHUtil.getDebugMsg(1131, "unZipFile"));
		}
		catch(FileNotFoundException fe)
		{
			objLogger.fatal(new CGHException(1001, fe).toString());
			errorCode = 6020;
			objLogger.debug(CGHUtil.getDebugMsg(1131, "unZipFile"));
			return false;
		}
		catch(ZipException ze){
			objLogger.fatal(new CGHException(1001, ze).toString());
			errorCode = 20001;
			objLogger.debug(CGHUtil.getDebugMsg(1131, "unZipFile"));
			return false;
		}
		catch(IOException ioe){
			objLogger.fatal(new CGHException(1001, ioe).toString());
			errorCode = 6020;
			objLogger.debug(CGHUtil.getDebugMsg(1131, "unZipFile"));
			return false;
		}
		return true;
	}

	/**
	 * Returns the file for a zip entry inside the temp folder, or null if the
	 * entry name points outside of it.
	 */
	private File resolveEntry(String entryName) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the comparison. With tempFolder
		// "/tmp/z", the entry "../x" becomes "/tmp/x" and yields null. The separator appended to
		// base stops "/tmp/zz/x" from matching "/tmp/z". The base is used unchanged when it
		// already ends in a separator, as a root directory does.
		String base = new File(tempFolder + "/").getCanonicalPath();
		String target = new File(tempFolder + "/" + entryName).getCanonicalPath();
		if (target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
			return new File(target);
		}
		return null;
	}

	/**
	 * Method for checking the eLID number 
	 */
	public boolean checkAmadidExists(String amadidNumber){
		// Asks the info servlet for the amadid's status and returns true only when the status is
		// "11". The reply has the same layout as the download: a first code byte, then text.
		try {
			this.amadidNumber = amadidNumber;
			URL connectURL = null;

			//			create a url object which has all the parameters with query string
			String strURL = host+":"+port+amadidInfoServlet+"?"+
			"amadidNumbers="+encode(this.amadidNumber)+"&userName="+encode(userName)+"&password="+
			encode(password)+"&application="+encode(application);
			
			connectURL = new URL(strURL);

			//create a connection object and open a connection
			HttpURLConnection servletConnection = null;
			try {
				// The cast assumes an HTTP(S) URL; a ClassCastException from any other scheme is
				// caught by the final Exception handler as 10047.
				servletConnection = (HttpURLConnection)connectURL.openConnection();
			} catch (SSLException sLex) {
				objLogger.fatal(new CGHException(1001, sLex).toString());
				errorCode = 10047;
				return false;
			}

			InputStream instr = null;
			try{
				// HttpURLConnection throws FileNotFoundException from getInputStream for error
				// responses such as 404.
				instr = servletConnection.getInputStream();
			}catch(FileNotFoundException fne){
				objLogger.fatal(new CGHException(1001, fne).toString());
				errorCode = 10047;
				return false;
			}
			int responseCode = 0;
			int i = instr.read();
			int j = 0;
			String respMessage = "";
			/**
			 * As the first byte will indicate if there is an error or return code 
			 * we need to check first.
			 */
			while(i != -1){
				j++;
				if(j == 1){
					responseCode = i;
					i = instr.read();
					continue;
				}
				// Each byte is appended as one char, so multi-byte characters are not decoded.
				respMessage = respMessage + (char)i;
				i = instr.read();
			}

			objLogger.debug("Respone code : "+responseCode);
			objLogger.debug("Respone : "+respMessage);
			instr.close();
			// The response code's decimal text is used as a config key whose value names a public
			// static field of ICGHMessageKeys. For code 5, property "5" might name a field whose
			// Integer value becomes errorCode.
			if(respMessage == null || respMessage.trim().length() == 0 || responseCode !=0){
				//Retrieve the error code configured for the response code
				try {
					Field errorField = null;
					try{
						errorField = ICGHMessageKeys.class.getField(clientConfig.getProperty(Integer.toString(responseCode)));
					}catch(NullPointerException ne){
						objLogger.fatal(new CGHException(1001, ne).toString());
						errorCode = 10092;
					}
					if(errorField != null){
						errorCode = (Integer) errorField.get(null);
					}else {
						errorCode = 10092;
					}
				} catch (SecurityException se) {
					objLogger.fatal(new CGHException(1001, se).toString());
				} catch (NoSuchFieldException nsfe) {
					objLogger.fatal(new CGHException(1001, nsfe).toString());
				} catch (IllegalAccessException iae) {
					objLogger.fatal(new CGHException(1001, iae).toString());
				}
				return false;
			} else {
				// StringTokenizer skips empty tokens, so "A||x" counts as two tokens. Only a reply
				// of exactly three tokens is accepted, with the status in the middle:
				// "A123|11|xyz" returns true.
				StringTokenizer st = new StringTokenizer(respMessage.trim(), "|");
				switch (st.countTokens()) {
				case 0:
					errorCode = 10076;
					break;
				case 1:
					errorCode = 10076;
					break;
				case 2:					
					errorCode = 10076;
					break;
				case 3:
					st.nextToken();
					String status = st.nextToken();
					st.nextToken();
					if(status.equals("11")){//if status is 'Finished', we can download the file.
						return true;
					}else{	//If the status of the amadid is not 'Finished' , we cannot download the file 
						return false;
					}
				}
			}
		} catch (MalformedURLException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			errorCode = 10047;
			return false;
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			errorCode = 10047;
			return false;
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			errorCode = 10047;
			return false;
		}

		// Reached for zero to two tokens, with errorCode 10076, and for more than three tokens,
		// where errorCode is left unchanged.
		return false;
	}

	/**
	 * Sets the proxy system properties from the client configuration.
	 */
	private void setProxySettings(){
		// The config supplies both the system property names (hostKey, portKey) and their values
		// (host, proxyport). Each pair is set only when the name is non-blank and the value
		// exists. Only fetchFileFromServer calls this, and doJob runs the status check first, so
		// the check uses whatever proxy properties the process already had.
		String hostKey = clientConfig.getProperty("hostKey");
		String hostValue = clientConfig.getProperty("host");
		if(hostKey != null && hostKey.trim().length() > 0 && hostValue != null) {
			System.setProperty(hostKey.trim(),hostValue.trim());
		}

		String portKey = clientConfig.getProperty("portKey");
		String portValue = clientConfig.getProperty("proxyport");
		if(portKey != null && portKey.trim().length() > 0 && portValue != null) {
			System.setProperty(portKey.trim(),portValue.trim());
		}
	}

}
