/*
 * Hands out a new SerializedQueryDAO on each getDAO call, typed as CghDAO.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedQueryDAOFactory extends QueryDAOFactory {
    @Override
    public CghDAO getDAO(){
        return new SerializedQueryDAO();
    }
}
