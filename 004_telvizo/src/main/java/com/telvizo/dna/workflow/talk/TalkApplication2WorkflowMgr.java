package com.telvizo.dna.workflow.talk;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * TalkApllication2WorkflowMgr class is used by application program to send
 * instruction to Workflow
 */

public class TalkApplication2WorkflowMgr {

	private static Logger objLogger = Logger
			.getLogger(TalkApplication2WorkflowMgr.class.getName());

	/**
	 * object of IPRocessCommunicator
	 */
	SocketProcessCommunicator spc = null;

	/**
	 * TalkApplication2WorkflowMgr is of singleton type
	 */
	private static TalkApplication2WorkflowMgr talkApp2WFMGR;

	public static final String delimiter = ":";

	/**
	 * private constructor , create a SocketProcessCommunicator
	 */
	private TalkApplication2WorkflowMgr() {
		objLogger.debug(" constructor of TalkApplication2WorkflowMgr started");
		// A client communicator connects to the workflow manager when the singleton is built. If
		// that fails, socket stays null.
		spc = new SocketProcessCommunicator(false);
		objLogger.debug(" constructor of TalkApplication2WorkflowMgr end");
	}

	/**
	 * TalkApplication2WorkflowMgr is of singleton type
	 * 
	 * @return the instance of TalkApplication2WorkflowMgr
	 */
	public static TalkApplication2WorkflowMgr getInstance() {
		// The check is not synchronized, so concurrent first calls can build two instances and two
		// connections.
		if (talkApp2WFMGR == null)
			talkApp2WFMGR = new TalkApplication2WorkflowMgr();
		return talkApp2WFMGR;
	}
	
	/**
	 * reinitialize()
	 * 
	 * @return an instance of TalkApplication2WorkflowMgr
	 */
	public static TalkApplication2WorkflowMgr reInitialize() {
		objLogger.debug(" reInitialize() of TalkApplication2WorkflowMgr started");
		// The previous communicator and its socket are dropped without being closed.
		talkApp2WFMGR = null;
		talkApp2WFMGR = new TalkApplication2WorkflowMgr();
		objLogger.debug(" reInitialize() of TalkApplication2WorkflowMgr end");
		return talkApp2WFMGR;
	}

	/**
	 * check is socket connection is alive
	 * 
	 * @return true if workflow application socket is alive
	 */
	public boolean isConnectionAlive() {
		// Only checks that a socket object exists, not that the peer is still connected.
		return (spc != null) ? spc.socket != null : false;
	}

	/**
	 * startWorkflowManager starts the workflow
	 */
	public void startWorkflowManager() {
	}

	/**
	 * stopWorkflowManager stops the running workflow
	 */
	public void stopWorkflowManager() {
		spc.sendMessage(IProcessCommunicator.WKFLW_MANAGER,
				IProcessCommunicator.SUICIDE);
	}

	/**
	 * submit Workflow
	 * 
	 * @param workflowId
	 */
	public void msgWorkflowSubmit(String workflowId) {
		// The wire format is "SUBMIT:<id>". The receiver only flags new work and ignores the ID.
		spc.sendMessage(IProcessCommunicator.WKFLW_MANAGER,
				IProcessCommunicator.SUBMIT + TalkApplication2WorkflowMgr.delimiter + workflowId);
	}

	/**
	 * abort the running workflow
	 * 
	 * @param workflowId
	 */
	public void msgWorkflowAbort(String workflowId) {
		// The wire format is "ABORT:<id>". The receiver passes the ID to killWorkflow.
		spc.sendMessage(IProcessCommunicator.WKFLW_MANAGER,
				IProcessCommunicator.ABORT + TalkApplication2WorkflowMgr.delimiter + workflowId);
	}

	/**
	 * get current step of workflow
	 * 
	 * @param strWorkFlowId
	 * @return always null
	 */
	public String getCurrentStep(String strWorkFlowId) {
		return null;
	}

	/**
	 * getWorkflowState returns the state of queue
	 * 
	 * @param strWorkflowId
	 * @return
	 */
	public Integer getWorkflowState(String strWorkflowId) {
		return getWorkflowSerializedStatus(strWorkflowId);
	}

	/**
	 * getConsoleEntries
	 * 
	 * @param workflowId
	 * @param iLatestLines
	 * @return always null
	 */
	public ArrayList<String> getConsoleEntries(String workflowId,
			int iLatestLines) {
		return null;
	}

	/**
	 * getAllRunningWorkflow
	 */
	public void getAllRunningWorkflow() {
		// Only sends the request. The reply has to be read separately from the same socket.
		spc.sendMessage(IProcessCommunicator.WKFLW_MANAGER,
				IProcessCommunicator.RUNNING_WF);
	}

	/**
	 * getAllWorkflow
	 */
	public void getAllWorkflowList() {
		spc.sendMessage(IProcessCommunicator.WKFLW_MANAGER,
				IProcessCommunicator.ALL_WF);
	}

	/**
	 * getWorkflowSerializedStatus
	 * 
	 * @param strWorkflowId
	 * @return
	 */
	public static Integer getWorkflowSerializedStatus(String strWorkflowId) {
		// -1 is returned when the persistence lookup throws one of the two caught exceptions.
		Integer iRet = new Integer(-1);
		try {
			iRet = (Integer) PersistenceManager.getReference().getValue(
					"WorkflowStatus", strWorkflowId, "state", null);
		} catch (CGHException e) {
			objLogger.error(e);
		} catch (IncompleteImportException e) {
			objLogger.error(e);
		}
		return iRet;
	}
}
