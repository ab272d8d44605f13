package com.telvizo.cgh.dal.persistence;

/**
 * Factory class used to return SerializedUDFColumnMapDAO object
 */


public class SerializedUDFColumnMapDAOFactory extends CghDAOFactory {

    public SerializedUDFColumnMapDAOFactory() {
    }

    public CghDAO getDAO() {
        // Each call returns a new DAO instance; no instance is cached.
        return new SerializedUDFColumnMapDAO();
    }
}
