/*
 * Holds only a private static log4j logger keyed by class name.
 */
package com.telvizo.cgh.dal.persistence;

import org.apache.log4j.Logger;

public class RDBMSGenotypeReferenceDAO {
	private static final Logger objLogger = Logger
	.getLogger(RDBMSGenotypeReferenceDAO.class.getName());

}
