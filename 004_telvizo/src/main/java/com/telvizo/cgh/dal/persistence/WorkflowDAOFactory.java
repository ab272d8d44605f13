package com.telvizo.cgh.dal.persistence;

/**
 * Factory class used to return the WorkflowDAO object
 */
public abstract class WorkflowDAOFactory extends CghDAOFactory {

    public static CghDAOFactory getDAOFactory() {
        Class persistenceClass = null;
        CghDAOFactory workflowDAOFactory = null;

        String workflowSource = (String) PersistenceManager.entityPersistenceSourceProps.get("Workflow");
        try {

            // There is no serialized workflow factory; persistenceClass stays null in that case
            if (!workflowSource.equalsIgnoreCase("SERIALIZED")) {
                persistenceClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSWorkflowDAOFactory");
            }
            // For "SERIALIZED", persistenceClass is null, so this throws a NullPointerException,
            // which is caught and printed, and the method returns null.
            workflowDAOFactory = (CghDAOFactory) persistenceClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return workflowDAOFactory;
    }
}
