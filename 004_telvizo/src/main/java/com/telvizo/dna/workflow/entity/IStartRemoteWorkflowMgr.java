/*
 * RMI remote interface with one call that returns a Boolean and may throw RemoteException.
 */
package com.telvizo.dna.workflow.entity;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IStartRemoteWorkflowMgr extends Remote {
	public Boolean startWorkflowMgr()throws RemoteException;
	
}
