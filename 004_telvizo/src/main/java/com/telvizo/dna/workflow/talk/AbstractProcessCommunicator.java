package com.telvizo.dna.workflow.talk;

import com.telvizo.cgh.util.CGHUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * AbstractProcessCommunicator implemented the process talk to each other using
 * Socket communication
 */

public abstract class AbstractProcessCommunicator implements
		IProcessCommunicator {
	/**
	 * stores the multiple workflow properties file name
	 * config/MultipleWorkflow.properties
	 */
	public static final String fileMultipleWorkflowProperties = CGHUtil
			.getProperty("MULTIPLE_WORKFLOWS",
					"config/MultipleWorkflow.properties");

	/**
	 * stores the reference of properties object
	 * config/MultipleWorkflow.properties
	 */

	private static Properties workflowProperties = null;

	private static Logger objLogger = Logger
			.getLogger(AbstractProcessCommunicator.class.getName());

	public abstract String getNextFreeJVM();

	/**
	 * reads the file config/MultipleWorkflow.properties and stores into
	 * properties object singleton results
	 */
	public void readPropertiesFile() throws IOException {
		// The file is loaded only while the cached Properties is null or empty, so an empty file
		// is re-read on every call and later edits to a non-empty file are never seen.
		if (workflowProperties == null || workflowProperties.isEmpty()) {
			workflowProperties = new Properties();
			FileInputStream fis = new FileInputStream(
					fileMultipleWorkflowProperties);
			// If load fails, the field already holds an empty Properties, so the next call retries
			// the read.
			workflowProperties.load(fis);
		}
	}

	/**
	 * returns ip address of application and port number from properties object
	 * merge together
	 */
	public String getApplicationLocation() {
		// Any read failure is logged and turned into null, so callers never see the IOException.
		try {
			readPropertiesFile();
		} catch (IOException e) {
			objLogger
					.error("Error reading config/MultipleWorkflow.properties file.");
			return null;
		}
		if (workflowProperties != null)
			return workflowProperties.getProperty("DNAapplication");
		else
			return null;
	}

	/**
	 * returns ip address of workflow and port number from properties object
	 * merge together
	 */
	public String getWorkflowLocation() {
		try {
			readPropertiesFile();
		} catch (IOException e) {
			objLogger
					.error("Error reading config/MultipleWorkflow.properties file.");
			return null;
		}
		if (workflowProperties != null)
			return workflowProperties.getProperty("DNAworkflow");
		else
			return null;
	}

	/**
	 * returns application IP address
	 */
	public String getApplicationIPAddress() {
		return parseString(getApplicationLocation(), 0);
	}

	/**
	 * returns application Port number where to listen
	 */
	public int getApplicationPort() {
		// A missing entry or a value without ':' makes parseString return null, and parseInt(null)
		// throws NumberFormatException, so both cases yield -1.
		try {
			return Integer.parseInt(parseString(getApplicationLocation(), 1));
		} catch (NumberFormatException nfe) {
			return -1;
		}
	}

	/**
	 * returns workflow IP address
	 */
	public String getWorkflowIPAddress() {
		return parseString(getWorkflowLocation(), 0);
	}

	/**
	 * returns workflow listening port number
	 */
	public int getWorkflowPort() {
		try {
			return Integer.parseInt(parseString(getWorkflowLocation(), 1));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Returns null when src is null or has no ':'. With more than one ':' only the first two
	 * pieces are reachable by index 0 and 1.
	 */
	private String parseString(String src, int index) {
		if (src != null && src.indexOf(":") != -1)
			return src.split(":")[index];
		else
			return null;
	}

	/**
	 * getHostName returns IP address
	 */
	public String getHostName(String strTarget) {
		// strTarget must not be null. PROCESS and unknown targets fall through to null.
		if (strTarget.equals(WKFLW_MANAGER))
			return getWorkflowIPAddress();
		else if (strTarget.equals(APPLICATION))
			return getApplicationIPAddress();
		else if (strTarget.equals(PROCESS)) {
		}
		return null;
	}

	/**
	 * getPort returns port number
	 */
	public int getPort(String strTarget) {
		// PROCESS and unknown targets give -1, the same value used for a bad port.
		if (strTarget.equals(WKFLW_MANAGER))
			return getWorkflowPort();
		else if (strTarget.equals(APPLICATION))
			return getApplicationPort();
		else if (strTarget.equals(PROCESS)) {
		}
		return -1;
	}

	/**
	 * returns the List of All the Virtual Machines specified in the property
	 * file config/MultipleWorkflow.properties
	 * 
	 * @return ArrayList of JVM
	 */
	public ArrayList<String> getListOfJVMs() {
		ArrayList<String> lstJVMs = new ArrayList<String>();
		// Reads the cached properties without loading them first, so the file must already have
		// been read by another call or this throws on a null field.
		for (Iterator i = workflowProperties.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			// Any key beginning with "jvm" counts, for example "jvm1" and "jvm2". Order follows
			// the Properties key set, not the key names.
			if (key.startsWith("jvm"))
				lstJVMs.add(workflowProperties.getProperty(key));
		}
		return lstJVMs;
	}
}
