package com.telvizo.cgh.dal.persistence;

/**
 * <p>
 * SerializedGeneListDAOFactory.java Class  
 *       
 * </p>
 * 
 * <br>
 * <b>Description:</b><br>
 * This retrieves the gene list DAO.
 *
 *
 */
public class SerializedGeneListDAOFactory extends CghDAOFactory {

    /**
     * Default Constructor 
     *
     */
    public SerializedGeneListDAOFactory() {

    }

    /**
     * Return the L{GeneListDAO} implementation that corresponds to this factory instance.
     * @return the L{GeneListDAO} implementation that corresponds to this factory instance
     * 
     * @throws Exception if it is not posible to construct a L{GeneListDAO} 
     */
    public GeneListDAO getGeneListDAO() throws Exception {
        // Each call builds a new DAO; no instance is shared.
        return new SerializedGeneListDAO();
    }

    /**
     * Get SerializedGeneListDAO.
     * 
     * @return CghDAO
     */
    @Override
    public CghDAO getDAO() {

        // Same as getGeneListDAO, typed as the common CghDAO.
        return ((CghDAO) new SerializedGeneListDAO());
    }
}
