package com.telvizo.cgh.dal.persistence;

/**
 * Base class for Workflow DAO
 * 
 */
abstract public class WorkflowDAO implements CghDAO {
}
