package com.telvizo.dna.workflow.talk;

import java.io.IOException;

/**
 * IProcessCommunicator General communication function interface
 */

public interface IProcessCommunicator {

	/**
	 * strings of constants names
	 */

	String WKFLW_MANAGER = "MANAGER";
	/**
	 * Target names accepted by getHostName and getPort in AbstractProcessCommunicator.
	 */
	String APPLICATION = "APPLICATION";
	/**
	 * PROCESS is accepted as a target but resolves to no host and port -1.
	 */
	String PROCESS = "PROCESS";

	/**
	 * SUBMIT the the workflow
	 */
	String SUBMIT = "SUBMIT";

	/**
	 * ABORT workflow
	 */
	String ABORT = "ABORT";

	/**
	 * SUICIDE workflow manager
	 */
	String SUICIDE = "SUICIDE";

	/**
	 * Get List of workflow IDs which are in running state
	 */
	String RUNNING_WF = "RUNNING_WF";

	/**
	 * Get List of all the workflow IDs, submitted workflow to workflowManager.
	 */
	String ALL_WF = "ALL_WF";

	/**
	 * gets the list of workflow which are waiting in queue
	 */

	String WAITING_WF = "WAITING_WF";

	/**
	 * gets the list of workflow which are successfully completed
	 */
	String COMPLETED_WF = "COMPLETED_WF";

	/**
	 * gets the list of workflow which are aborted / killed.
	 */
	String ABORTED_WF = "ABORTED_WF";

	/**
	 * Get List of workflow IDs which are killed manually.
	 */

	String KILLED_WF = "KILLED_WF";

	/**
	 * Reply identifiers; each reply is sent as the identifier, ':' and a value, for example
	 * "MAX_ALLOWED:4".
	 */
	String RUNNING_WF_COUNT = "RUNNING_WF_COUNT";

	String MAX_ALLOWED = "MAX_ALLOWED";

	/**
	 * These request identifiers are followed by ':' and a workflow ID, for example "WF_NAME:42",
	 * and the reply starts with the same identifier.
	 */
	String WF_CURR_STEP = "WF_CURR_STEP";
	String WF_CURR_STATE = "WF_CURR_STATE";
	String WF_PRIORITY = "WF_PRIORITY";
	String WF_EXP_NAME = "WF_EXP_NAME";
	String WF_NAME = "WF_NAME";

	/**
	 * readPropertiesFile reads config/MultipleWorkflow.properties file
	 * 
	 * @throws IOException
	 *             file does not exists or error getting properties
	 */
	void readPropertiesFile() throws IOException;

	/**
	 * 
	 * @param strHost
	 *            is host IP address
	 * @param iPort
	 *            is port number
	 * @param strDetails
	 *            the process start details
	 * @return true if start of process is success.
	 */
	boolean startProcess(String strHost, int iPort, String strDetails);

	/**
	 * 
	 * @param strHostn
	 *            is host IP address
	 * @param iPort
	 *            is port number
	 * @param msg
	 *            to stop the process
	 * @return true if the process was stopped
	 */
	boolean stopProcess(String strHostn, int iPort, String msg);

	/**
	 * 
	 * @param strHost is IP address of process
	 * @param iPort is port number
	 * @param sMessage is message to send
	 */
	void sendMessage(String strHost, int iPort, String sMessage);

	/**
	 * receive message takes IP address and Port as input
	 */
	String receiveMessage(String strHost, int iPort);
}
