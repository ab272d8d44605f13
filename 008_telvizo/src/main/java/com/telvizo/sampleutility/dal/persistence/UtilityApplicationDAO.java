/*
 * Abstract base for utility application DAOs that adds nothing to CghDAO.
 */
package com.telvizo.sampleutility.dal.persistence;

import com.telvizo.cgh.dal.persistence.CghDAO;

public abstract class UtilityApplicationDAO implements CghDAO {

}
