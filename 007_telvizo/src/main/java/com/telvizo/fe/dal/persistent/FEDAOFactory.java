/*
 * The static getDAOFactory always returns a new RDBMSFEDAOFactory; subclasses supply getDAO.
 */
package com.telvizo.fe.dal.persistent;

import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.CghDAOFactory;

public abstract class FEDAOFactory extends CghDAOFactory {

    public static CghDAOFactory getDAOFactory() {
        return new RDBMSFEDAOFactory();
    }

    public abstract CghDAO getDAO();
}
