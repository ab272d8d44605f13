/*
 * Builds serialized workflow status DAOs through both a typed getter and the generic getDAO.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * CghDAOFactory that creates SerializedWorkflowStatusDAO object. 
 * 
 */
public class SerializedWorkflowStatusDAOFactory extends
		WorkflowStatusDAOFactory {

	public WorkflowStatusDAO getWorkflowStatusDAO() throws Exception {
		return new SerializedWorkflowStatusDAO();
	}
	
	@Override
	public CghDAO getDAO() {
		// Builds a new instance on every call, like the typed getter; nothing is cached.
		return new SerializedWorkflowStatusDAO();
	}

}
