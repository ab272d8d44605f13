/*
 * Runs on the workflow side as a daemon loop that accepts one application connection on a loopback
 * server socket, reads text commands from it and answers them. The constructor opens the server
 * communicator and starts the loop. run then alternates establishSocket, which waits up to a
 * second for a client while none is held, with listener, which reads the waiting bytes and hands
 * them to processStringCommand. Commands either act on WorkFlowManager or trigger a send method,
 * which queries WorkFlowManager and writes an ID:value reply through the same communicator,
 * sharing spc and stream with the loop.
 */
package com.telvizo.dna.workflow.talk;

import com.telvizo.dna.workflow.entity.WorkFlowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * TalkWorkflowMgr2Application class is used by workflow to send instruction to
 * application program
 */

public class TalkWorkflowMgr2Application extends Thread {
	/**
	 * is a reference to IProcessCommunicator
	 */
	SocketProcessCommunicator spc = null;

	/**
	 * stream reference to receive data on socket
	 */
	InputStream stream;
    /**
     * The thread that actually executes run; this object is only its Runnable, so it is never
     * started itself.
     */
    Thread talkWFMgr2AplThread;
	
	/**
	 * Separates the message ID from its payload in every reply, e.g. "MAX_ALLOWED:4".
	 */
	public static final String delimiter =":";

	/**
	 * objLogger to dump logs to disk
	 */
	private static Logger objLogger = Logger
			.getLogger(TalkWorkflowMgr2Application.class.getName());

	public TalkWorkflowMgr2Application() {
		// Passing true makes the communicator bind a ServerSocket on the workflow port at the
		// loopback address instead of connecting as a client; if binding fails, server stays null
		// and establishSocket never accepts anything.
		spc = new SocketProcessCommunicator(true);
        talkWFMgr2AplThread = new Thread(this);
        // As a daemon, the endless run loop does not keep the JVM alive once all other non-daemon
        // threads end.
        talkWFMgr2AplThread.setDaemon(true);
        talkWFMgr2AplThread.start();
	}

	/**
	 * receiveMessage is send message A workflow can receive a simple message
	 * from application program as a String
	 * 
	 * @return String
	 */
	public String receiveMessage() {
		// Reads through the socket that establishSocket accepted; the host and port looked up for
		// APPLICATION are passed along, but the read itself uses spc.socket.
		return spc.receiveMessage(IProcessCommunicator.APPLICATION);
	}

	/**
	 * sendMessage is send message A workflow can send a simple message to
	 * application program as a String
	 * 
	 * @param strMessage
	 */
	public void sendMessage(String strMessage) {
		// Writes to spc.socket; if no connection has been accepted yet or it is closed, the
		// communicator first opens a new client socket to the loopback workflow port.
		spc.sendMessage(IProcessCommunicator.APPLICATION, strMessage);
	}

	/**
	 * processes a received command string
	 */
	public void processStringCommand(String strMessage) {
		WorkFlowManager wfm = WorkFlowManager.getInstance();
		if (strMessage.indexOf(":") != -1) {

			// Messages with a payload are split on every colon, so only the first two parts are
			// used: "WF_PRIORITY:wf7" calls sendWorkflowPriority("wf7"). A bare "ABORT:" splits to
			// one element, so reading strMsg[1] throws, and listener logs the error.
			String[] strMsg = strMessage.split(":");
			if (strMsg[0].equals(IProcessCommunicator.ABORT)) {
				wfm.killWorkflow(strMsg[1]);
			} else if (strMsg[0].equals(IProcessCommunicator.SUBMIT)) {
				// Only the flag on WorkFlowManager is set here; the ID after SUBMIT is not read.
				wfm.anyNewWorkflow(true);
			} else if (strMsg[0].equals(IProcessCommunicator.WF_CURR_STEP)) {
				sendWorkflowCurrentStep(strMsg[1]);
			} else if (strMsg[0].equals(IProcessCommunicator.WF_CURR_STATE)) {
				sendWorkflowState(strMsg[1]);
			} else if (strMsg[0].equals(IProcessCommunicator.WF_PRIORITY)) {
				sendWorkflowPriority(strMsg[1]);
			} else if (strMsg[0].equals(IProcessCommunicator.WF_EXP_NAME)) {
				sendWorkflowExperimentName(strMsg[1]);
			} else if (strMsg[0].equals(IProcessCommunicator.WF_NAME)) {
				sendWorkflowName(strMsg[1]);
			} else
				System.err.println("Didn't understand the command: "
						+ strMessage);
		} else if (strMessage.equals(IProcessCommunicator.SUICIDE)) {
			// Commands without a colon must match a constant exactly; any extra text falls through
			// to the error print.
			wfm.suicideManager();
		} else if (strMessage.equals(IProcessCommunicator.RUNNING_WF)) {
			sendAllRunningWorkflowList();
		} else if (strMessage.equals(IProcessCommunicator.ALL_WF)) {
			sendAllWorkflowList();
		} else if (strMessage.equals(IProcessCommunicator.WAITING_WF)) {
			sendAllWaitingWorkflowList();
		} else if (strMessage.equals(IProcessCommunicator.ABORTED_WF)) {
			sendAllAbortedWorkflowList();
		} else if (strMessage.equals(IProcessCommunicator.COMPLETED_WF)) {
			sendAllCompletedWorkflowList();
		} else if (strMessage.equals(IProcessCommunicator.KILLED_WF)) {
			sendAllKilledWorkflowList();
		} else if (strMessage.equals(IProcessCommunicator.MAX_ALLOWED)) {
			sendMaxWorkflowAllowed2Run();
		} else {
			System.err.println("Didn't understand the command: " + strMessage);
		}
	}

	/**
	 * listens on the socket and read the socket input stream and forwards the
	 * the string commands to processStringCommand method
	 */
	public void listener() {
		try {
			String strMessage = null;
			// Checking available first keeps the loop from entering receiveMessage, which can
			// sleep a second, when nothing has arrived. Any exception from a command handler is
			// caught here, so the loop keeps running.
			if (stream.available() != 0) {
				strMessage = receiveMessage();
				if (strMessage != null && strMessage.length() > 0)
					processStringCommand(strMessage);
			}
		} catch (Exception e) {
			objLogger.error(e);
		}
	}

    // Run forever, try to get connections, establish Socket and 
    // Inputstream and OutputStream
    public void run() {
    	// Each pass tries to get a connection, handles at most one read, then sleeps for one
    	// second, so replies lag commands by up to about a second.
    	while(true) {
    		establishSocket();
    		
    		// Call Listener
    		if (stream != null) 
    			listener();
  
    		// Sleep for some time
    		try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				objLogger.error(e);
			}
    	}
    }
    
	// The function tries to accept a client connection on the server socket
	// and initialize the input stream
	private void establishSocket() {

		try {
			// If server is available create a client handler for outgoing
			// request
			if (spc != null && spc.server != null) {
				// Once a socket is held it is never replaced here, so only the first accepted
				// client is served.
				if (spc.socket == null) {
					// The one-second timeout turns accept into a poll; the resulting
					// SocketTimeoutException is swallowed below, and stream stays null until a
					// client connects.
					spc.server.setSoTimeout(1000);
					spc.socket = spc.server.accept();
					stream = spc.getInputStream();
				}
			}

		} catch (java.net.SocketTimeoutException e) {
			// Only wait for a connection for 1000 milliseconds
		} catch (IOException e) {
			// Yields an exception if there is no client request
		} catch (Exception e) {
		}

	}

	/**
	 * Each list sender has the same shape; they differ only in the message ID and the argument
	 * passed to getListOfWorkflowIDs, and an empty list yields a reply like "RUNNING_WF:".
	 */
	public void sendAllRunningWorkflowList() {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.RUNNING_WF;
		ArrayList<String> lstRunningWorkflow = WorkFlowManager.getInstance()
				.getListOfRunningWorkflowIDs();
		String strMsg = ArraylistToString(lstRunningWorkflow);
		sendMessage(msgId + delimiter + strMsg);
	}

	public void sendAllWorkflowList() {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.ALL_WF;
		ArrayList<String> lstRunningWorkflow = WorkFlowManager.getInstance()
				.getListOfWorkflowIDs(-1);
		String strMsg = ArraylistToString(lstRunningWorkflow);
		sendMessage(msgId + delimiter + strMsg);
	}

	/**
	 * joins the list entries with commas
	 * 
	 * @param lstRunningWorkflow
	 * @return the comma separated entries, or an empty string
	 */
	private String ArraylistToString(ArrayList<String> lstRunningWorkflow) {
		// A comma is appended after every entry and the last one is cut off afterwards. For
		// ["a","b"] the buffer is "a,b," and the result is "a,b".
		Iterator<String> iter = lstRunningWorkflow.iterator();
		StringBuffer strBuff = new StringBuffer();
		while (iter.hasNext()) {
			strBuff.append(iter.next());
			strBuff.append(',');
		}

		String strMsg = "";
		// The size check prevents substring(0, -1) on an empty buffer.
		if (lstRunningWorkflow.size() > 0)
			strMsg = strBuff.substring(0, strBuff.length() - 1);
		return strMsg;
	}

	public void sendAllWaitingWorkflowList() {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.WAITING_WF;
		ArrayList<String> lstRunningWorkflow = WorkFlowManager.getInstance()
				.getListOfWorkflowIDs(1);
		String strMsg = ArraylistToString(lstRunningWorkflow);
		sendMessage(msgId + delimiter + strMsg);
	}

	public void sendAllAbortedWorkflowList() {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.ABORTED_WF;
		ArrayList<String> lstRunningWorkflow = WorkFlowManager.getInstance()
				.getListOfWorkflowIDs(2);
		String strMsg = ArraylistToString(lstRunningWorkflow);
		sendMessage(msgId + delimiter + strMsg);
	}

	public void sendAllCompletedWorkflowList() {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.COMPLETED_WF;
		ArrayList<String> lstRunningWorkflow = WorkFlowManager.getInstance()
				.getListOfWorkflowIDs(3);
		String strMsg = ArraylistToString(lstRunningWorkflow);
		sendMessage(msgId + delimiter + strMsg);
	}

	public void sendAllKilledWorkflowList() {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.KILLED_WF;
		ArrayList<String> lstRunningWorkflow = WorkFlowManager.getInstance()
				.getListOfWorkflowIDs(4);
		String strMsg = ArraylistToString(lstRunningWorkflow);
		sendMessage(msgId + delimiter + strMsg);
	}

	public void sendCountOfRunningWorkflow() {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.RUNNING_WF_COUNT;
		// Not reached from processStringCommand; RUNNING_WF_COUNT has no branch there.
		int iCount = WorkFlowManager.getInstance().getCountOfRunningWorkflows();
		sendMessage(msgId + delimiter + iCount);
	}

	public void sendMaxWorkflowAllowed2Run() {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.MAX_ALLOWED;
		int iCount = WorkFlowManager.getInstance()
				.getMaximumWorkflowsAllowed2Run();
		sendMessage(msgId + delimiter + iCount);
	}

	public void sendWorkflowCurrentStep(String strWorkflowId) {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.WF_CURR_STEP;
		String step = WorkFlowManager.getInstance().getCurrentStep(
				strWorkflowId);
		// A null step is concatenated as the text "null", giving "WF_CURR_STEP:null".
		sendMessage(msgId + delimiter + step);
	}

	public void sendWorkflowState(String strWorkflowId) {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.WF_CURR_STATE;
		int iState = WorkFlowManager.getInstance().getWorkflowState(
				strWorkflowId);
		// The state, priority and name replies carry no workflow ID, so the reader must match each
		// reply to its request by order.
		sendMessage(msgId + delimiter + iState);
	}

	public void sendWorkflowPriority(String strWorkflowId) {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.WF_PRIORITY;
		int iPriority = WorkFlowManager.getInstance().getWorkflowPriority(
				strWorkflowId);
		sendMessage(msgId + delimiter + iPriority);
	}

	public void sendWorkflowExperimentName(String strWorkflowId) {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.WF_EXP_NAME;
		String strExpName = WorkFlowManager.getInstance()
				.getWorkflowExperimentName(strWorkflowId);
		sendMessage(msgId + delimiter + strExpName);
	}

	public void sendWorkflowName(String strWorkflowId) {
		String delimiter = TalkWorkflowMgr2Application.delimiter;
		String msgId = IProcessCommunicator.WF_NAME;
		String strWFName = WorkFlowManager.getInstance().getWorkflowName(
				strWorkflowId);
		sendMessage(msgId + delimiter + strWFName);
	}
}
