/*
 * Picks the SAF DAO from the RDBMS_VENDOR property: MySQL in any letter case gives a MySQLSAFDAO,
 * and any other vendor gives null.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;

public class RDBMSSAFDAOFactory extends SAFDAOFactory {

    public CghDAO getDAO()
    {
        CghDAO dao = null;

        String vendor = CGHUtil.getProperty("RDBMS_VENDOR");
        if(vendor.equalsIgnoreCase("MySQL"))
        {
            dao= new MySQLSAFDAO();
        }

        return dao;
    }
}
